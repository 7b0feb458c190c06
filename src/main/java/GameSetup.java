/**
 * Holds game settings (mode, pending mode, tier, two values chosen by useAlt, bonus, cost and
 * counter) and reads tables from resource slot 557073. Each static lookup takes the slot, reads an
 * entry at a computed index and releases the slot. read and write use the same eight-byte order;
 * read does nothing unless the stream's flag is set, and write sets it. useAlt is not written.
 * reset sets mode and pendingMode to 5, which none of the switches on mode handle.
 */
public final class GameSetup {

    public int mode;
    public int valueA;
    public int valueB;
    public int cost;
    public int counter;
    public int bonus;
    public int pendingMode;
    public int tier;
    public boolean useAlt;

    public GameSetup() {
        reset();
    }

    public final void read(BinaryStream save) {
        // With flagValue false, no bytes are read and the fields keep their current values.
        if (save.flagValue) {
            mode = save.readByte();
            pendingMode = save.readByte();
            tier = save.readByte();
            valueA = save.readByte();
            valueB = save.readByte();
            bonus = save.readByte();
            cost = save.readByte();
            counter = save.readByte();
        }
    }

    public final void write(BinaryStream save) {
        // Each field is narrowed to a byte, so values outside -128 to 127 wrap before being
        // stored.
        save.writeByte((byte) mode);
        save.writeByte((byte) pendingMode);
        save.writeByte((byte) tier);
        save.writeByte((byte) valueA);
        save.writeByte((byte) valueB);
        save.writeByte((byte) bonus);
        save.writeByte((byte) cost);
        save.writeByte((byte) counter);
        save.setFlag(true);
    }

    /**
     * col -1 returns 0 without taking the slot; otherwise the index is 55 + row * 5 + col, e.g.
     * row 1, col 2 reads 62.
     */
    public static int lookupExtra(int row, int col) {
        int result = 0;
        if (col != -1) {
            ResourceSlot handle = ResourceManager.getSlot(557073);
            SaveReader source = handle.source;
            int lookup = source.getInt(55 + row * 5 + col);
            result = lookup;
            ResourceManager.releaseSlot(handle);
        }
        return result;
    }

    /**
     * Rows of five starting at 30: row 2, col 1 reads 41.
     */
    public static int lookupTableRow(int row, int col) {
        ResourceSlot handle = ResourceManager.getSlot(557073);
        SaveReader source = handle.source;
        int lookup = source.getInt(30 + row * 5 + col);
        ResourceManager.releaseSlot(handle);
        return lookup;
    }

    /**
     * useAlt applies in every mode except 2 and reads 92 + col. Modes 0 and 1 use rows of four
     * from 5 (row 1, col 3 reads 12), and mode 0 multiplies the entry by 5. Modes 2 and 3 read 80
     * + col and ignore row. Any other mode returns 0.
     */
    public static int lookupTable(int row, int col, int mode, boolean useAlt) {
        ResourceSlot handle = ResourceManager.getSlot(557073);
        SaveReader source = handle.source;
        int result = 0;
        if (useAlt && mode != 2) {
            result = source.getInt(92 + col);
        } else {
            switch (mode) {
                case 0:
                case 1: {
                    result = source.getInt(5 + row * 4 + col);
                    if (mode == 0) {
                        result *= 5;
                    }
                    break;
                }
                case 2:
                case 3: {
                    result = source.getInt(80 + col);
                }
            }
        }
        ResourceManager.releaseSlot(handle);
        return result;
    }

    public static int lookupTableDefault(int row, int col, int mode) {
        return lookupTable(row, col, mode, false);
    }

    public static int lookupHalfTableDefault(int row, int col, int mode) {
        return lookupHalfTable(row, col, mode, false);
    }

    public static int lookupHalfTable(int row, int col, int mode, boolean useAlt) {
        // Integer division, so an odd value rounds down: 25 gives 12.
        return lookupTable(row, col, mode, useAlt) / 2;
    }

    public final int lookupValue(int row, int col) {
        return lookupTable(row, col, mode, useAlt);
    }

    public final int lookupHalfValue(int row, int col) {
        return lookupHalfTable(row, col, mode, useAlt);
    }

    /**
     * Ticks between level increases for BlindSchedule; modes outside 0 to 3 return 0.
     */
    public static int getStepCost(int mode) {
        int result = 0;
        switch (mode) {
            case 0:
                result = 5;
                break;
            case 1:
                result = 10;
                break;
            case 2:
                result = 5;
                break;
            case 3:
                result = 5;
        }
        return result;
    }

    /**
     * Highest level count: 3 for modes 0 and 1, 6 for modes 2 and 3, 0 otherwise.
     */
    public static int getStepBonus(int mode) {
        int result = 0;
        switch (mode) {
            case 0:
            case 1:
                result = 3;
                break;
            case 2:
            case 3:
                result = 6;
        }
        return result;
    }

    public final boolean isMode0() {
        return mode == 0;
    }

    public final boolean isMode1() {
        return mode == 1;
    }

    public final boolean isMode2() {
        return mode == 2;
    }

    public final boolean isMode3() {
        return mode == 3;
    }

    /**
     * Sets both fields, so the isMode and isPendingMode checks agree until one of them changes.
     */
    public final void setMode(int mode) {
        pendingMode = mode;
        this.mode = mode;
    }

    /**
     * useAlt selects valueB over valueA; setValue writes to the same field.
     */
    public final int getValue() {
        return useAlt ? valueB : valueA;
    }

    public final void setValue(int val) {
        if (useAlt) {
            valueB = val;
        } else {
            valueA = val;
        }
    }

    public final int getBaseValue() {
        int base = 2;
        if (useAlt) {
            base = 3;
        }
        return base;
    }

    /**
     * Always reads with valueA, even when useAlt is set.
     */
    public final int getCostForMode() {
        return lookupModeValue(valueA, mode);
    }

    public final boolean isPendingMode0() {
        return pendingMode == 0;
    }

    public final boolean isPendingMode2() {
        return pendingMode == 2;
    }

    public final boolean isPendingMode3() {
        return pendingMode == 3;
    }

    /**
     * counter 2 gives 5 and 3 gives 6; 1 or any other value gives 3. BlindSchedule uses this as
     * the mode-2 level cap.
     */
    public final int getLimit() {
        int limit = 3;
        switch (counter) {
            case 1:
                limit = 3;
                break;
            case 2:
                limit = 5;
                break;
            case 3:
                limit = 6;
        }
        return limit;
    }

    public final void incrementCounter() {
        counter++;
    }

    /**
     * Reads entry 87 + index as a ByteString.
     */
    public static ByteString getImage(int index) {
        ResourceSlot handle = ResourceManager.getSlot(557073);
        SaveReader source = handle.source;
        ByteString value = ByteString.cast(source.getValue(87 + index));
        ResourceManager.releaseSlot(handle);
        return value;
    }

    /**
     * Mode 3 returns 0 without reading. Mode 2 offsets by 25, so val 4 reads 29. Mode 0 multiplies
     * the entry by 5.
     */
    public static int lookupModeValue(int val, int mode) {
        int result = 0;
        if (mode != 3) {
            ResourceSlot handle = ResourceManager.getSlot(557073);
            SaveReader source = handle.source;
            int tier = mode == 2 ? 25 : 0;
            result = source.getInt(tier + val);
            ResourceManager.releaseSlot(handle);
            if (mode == 0) {
                result *= 5;
            }
        }
        return result;
    }

    /**
     * Clearing useAlt makes getValue and setValue use valueA.
     */
    public final void reset() {
        tier = 4;
        pendingMode = 5;
        valueA = 0;
        valueB = 0;
        mode = 5;
        useAlt = false;
        bonus = 0;
        cost = 0;
        counter = 0;
    }
}
