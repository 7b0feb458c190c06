/**
 * Gives each channel's own SoundPlayer a different set of call names: setEnabled sets looping,
 * getState returns the volume, reset reapplies the volume, and the other calls pass straight
 * through. createArray builds size channels, each with its own player.
 */
public final class SoundChannel
{
    public SoundPlayer engine;

    public SoundChannel()
    {
        this.engine = new SoundPlayer();
    }
    public final MediaInfo
    getConfig()
    {
        return this.engine.sound;
    }

    public final void
    reset()
    {
        this.engine.applyVolume();
    }

    public final void
    setEnabled(final boolean bool)
    {
        this.engine.setLooping(bool);
    }

    public final short
    getState()
    {
        return this.engine.getVolume();
    }
    public final void
    setHandler(final MediaInfo let)
    {
        this.engine.setSound(let);
    }
    public final void
    start()
    {
        this.engine.play();
    }

    public final void
    stop()
    {
        this.engine.stop();
    }
    public static SoundChannel[]
    createArray(final int size)
    {
        final SoundChannel vt[] = new SoundChannel[size];
        for (int i = 0; i < size; ++i)
        {
            vt[i] = new SoundChannel();
        }
        return vt;
    }
}
