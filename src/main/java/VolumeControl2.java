/**
 * Holds one shared volume level from 0 to 255, stored in `GameState.player` by the constructor and
 * reached through `getInstance` or the static step methods. Each step moves the level by 51 with
 * clamping. `scaledLevel` is then recomputed from the device shift and the single sound channel is
 * reset. `toPercent` turns a level into a value out of 100 using both levels.
 */
public final class VolumeControl2
{
    public short level;
    public boolean suspended;
    public MediaSlotPool mixer;
    public short scaledLevel;
    public SoundChannel channels[];

    public final void setSuspended(boolean suspended)
    {
        MediaSlotPool.setSuspended(suspended);
    }

    public VolumeControl2()
    {
        channels = null;
        level = 255;
        mixer = new MediaSlotPool();
        scaledLevel = computeScaledLevel();
        // Registering here lets `volumeUp`, `volumeDown` and `computeScaled` reach this instance
        // through `GameState`.
        GameState.getInstance().player = this;
        channels = SoundChannel.createArray(1);
    }

    public final boolean isSuspended()
    {
        return MediaSlotPool.isSuspended();
    }

    public final void updateChannels()
    {
        // Locks on the shared instance while stopping channels.
        synchronized(getInstance())
        {
            for(int i = 0; i < 1; i++)
                channels[i].stop();

        }
    }

    private void setLevel(short level)
    {
        // Clamped to 0..255; five steps of 51 go from 0 to 255, and 255+51=306 is cut back to 255.
        if(level > 255)
            level = 255;
        if(level < 0)
            level = 0;
        this.level = level;
        scaledLevel = computeScaledLevel();
        // Each channel is reset after `scaledLevel` changes.
        for(int i = 0; i < 1; i++)
            channels[i].reset();

    }

    public static void volumeUp()
    {
        VolumeControl2 control = GameState.getInstance().player;
        short newLevel = (short)(control.level + 51);
        control.setLevel(newLevel);
    }

    public static void volumeDown()
    {
        VolumeControl2 control = GameState.getInstance().player;
        short newLevel = (short)(control.level - 51);
        control.setLevel(newLevel);
    }

    // Scales a value by the given level and the device-adjusted volume
    private static int computeScaled(short level, int raw)
    {
        // With level 255, scaledLevel 255 and raw 100: 6,502,500 >> 16 gives 99.
        return raw * level * GameState.getInstance().player.scaledLevel >> 16;
    }

    // Shifts the level left or right by the device's shift amount
    private short computeScaledLevel()
    {
        // A positive amount shifts left (1 turns 200 into 400), a negative one shifts right, and
        // zero keeps the level.
        if(DeviceConfig.getZero() > 0)
            return (short)(level << (short)DeviceConfig.getZero());
        if(DeviceConfig.getZero() < 0)
            return (short)(level >> (short)(-DeviceConfig.getZero()));
        else
            return level;
    }

    public static int toPercent(short level)
    {
        return computeScaled(level, 100);
    }

    public static VolumeControl2 getInstance()
    {
        // Created on first use; after that every call returns the stored instance.
        if(GameState.getInstance().player == null)
            GameState.getInstance().player = new VolumeControl2();
        return GameState.getInstance().player;
    }

    public final SoundChannel getChannel(int i)
    {
        return channels[i];
    }
}
