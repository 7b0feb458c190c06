/**
 * Reads and writes a fixed options record in a BinaryStream. Effect on/off and two language-table
 * levels are kept in the app's shared objects; one more flag is kept in this object's enabled
 * field. writeOptions writes eleven fields in a set order and then sets the stream's flag.
 * readOptions reads the same order only when that flag is set, and discards the fields it does not
 * restore.
 */
public final class OptionsStore {
    /**
     * This flag is separate from the effect player's flag and is stored as the record's last
     * field.
     */
    public boolean enabled = true;

    private static short loadLevel() {
        return GameApp.getInstance2().getLanguageTable().defaultValue;
    }

    public static void setEnabledFlag(boolean enabled) {
        GameApp.getInstance2().getEffectPlayer().setEnabled(enabled);
    }

    public static boolean isEnabledFlag() {
        return GameApp.getInstance2().getEffectPlayer().enabled;
    }

    public static void setLevel(short level) {
        GameApp.getInstance2().getLanguageTable().setSelected(level);
    }

    public static short getLevel() {
        return GameApp.getInstance2().getLanguageTable().selected;
    }

    public static void storeLevel(short level) {
        GameApp.getInstance2().getLanguageTable().defaultValue = level;
    }

    public final void readOptions(BinaryStream data) {
        if (data.flagValue) {
            boolean enabled = data.readBool();
            // These reads only advance past their fields, keeping the order writeOptions uses.
            data.readShort();
            data.readByte();
            data.readBool();
            data.readShort();
            data.readShort();
            data.readBool();
            int level1 = data.readInt();
            int level2 = data.readInt();
            data.readInt();
            this.enabled = data.readBool();
            GameApp.getInstance2().getEffectPlayer().setEnabled(enabled);
            // level1 becomes the language table's selected value and level2 its default; both are
            // narrowed back from int to short.
            setLevel((short) level1);
            storeLevel((short) level2);
        }
    }

    public final void writeOptions(BinaryStream data) {
        EffectPlayer effects = GameApp.getInstance2().getEffectPlayer();
        boolean enabled = effects.enabled;
        short fxVolume = effects.getLevel();
        short userLevel = getLevel();
        short autoLevel = loadLevel();
        data.writeBool(enabled);
        data.writeShort(fxVolume);
        data.writeByte((byte) 0);
        data.writeBool(false);
        data.writeShort((short) 0);
        data.writeShort((short) 0);
        data.writeBool(false);
        // The shorts are widened to ints in the record.
        data.writeInt((int) userLevel);
        data.writeInt((int) autoLevel);
        data.writeInt(0);
        data.writeBool(this.enabled);
        data.setFlag(true);
    }
}
