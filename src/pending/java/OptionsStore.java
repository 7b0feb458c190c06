public final class OptionsStore {
    public boolean enabled = true;

    private static short loadLevel() {
        return GameApp.getInstance2().getStrategy().autoLevel;
    }

    public static void setEnabledFlag(boolean enabled) {
        GameApp.getInstance2().getEffectPlayer().setEnabled(enabled);
    }

    public static boolean isEnabledFlag() {
        return GameApp.getInstance2().getEffectPlayer().enabled;
    }

    public static void setLevel(short level) {
        GameApp.getInstance2().getStrategy().applyLevel(level);
    }

    public static short getLevel() {
        return GameApp.getInstance2().getStrategy().level;
    }

    public static void storeLevel(short level) {
        GameApp.getInstance2().getStrategy().autoLevel = level;
    }

    public final void readOptions(BinaryStream data) {
        if (data.hasData) {
            boolean enabled = data.readBoolean();
            data.readShort();
            data.readByte();
            data.readBoolean();
            data.readShort();
            data.readShort();
            data.readBoolean();
            int level1 = data.readInt();
            int level2 = data.readInt();
            data.readInt();
            this.enabled = data.readBoolean();
            GameApp.getInstance2().getEffectPlayer().setEnabled(enabled);
            setLevel((short) level1);
            storeLevel((short) level2);
        }
    }

    public final void writeOptions(BinaryStream data) {
        EffectPlayer effects = GameApp.getInstance2().getEffectPlayer();
        boolean enabled = effects.enabled;
        short fxVolume = effects.getVolume();
        short userLevel = getLevel();
        short autoLevel = loadLevel();
        data.writeBoolean(enabled);
        data.writeShort(fxVolume);
        data.writeByte((byte) 0);
        data.writeBoolean(false);
        data.writeShort((short) 0);
        data.writeShort((short) 0);
        data.writeBoolean(false);
        data.writeInt((int) userLevel);
        data.writeInt((int) autoLevel);
        data.writeInt(0);
        data.writeBoolean(this.enabled);
        data.setChanged(true);
    }
}
