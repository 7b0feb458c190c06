/**
 * Loads and releases reference-counted resource slots following a fixed dependency table. loadSlot
 * first loads, recursively, every id that fillSequence lists for the requested id, then reuses or
 * stores the slot in resourceSlots and pushes its count. releaseSequence pops the count, resets
 * the slot when the depth reaches zero and releases each dependency in turn, so every load must be
 * paired with one release. Source entries come from an IndexTable opened on gamelib, at an index
 * taken from bits of the id plus, for ids with the high bit set, the level's position in the
 * language table.
 */
public final class ResourceManager
{
    /**
     * Supplies the SaveReader entry for each newly loaded id.
     */
    public IndexTable table;
    /**
     * Indexed by slotIndex(id), so every id in use must map below 56.
     */
    public ResourceSlot[] resourceSlots;
    /**
     * Changed by setEnabled; loadSlot passes its negation to dispose.
     */
    public boolean flag;
    
    public ResourceManager() {
        this.resourceSlots = null;
        // The table path is an empty buffer with gamelib appended.
        this.table = new IndexTable(MainGame.createEmptyBuffer().concat(StringUtil.toBuffer("gamelib")));
        this.resourceSlots = new ResourceSlot[56];
        this.initialize();
    }
    
    public static ResourceSlot getSlot(final int id) {
        final short level = OptionsStore.getLevel();
        // Loads at the current options level with reserved 0, through the manager held by GameApp.
        return GameApp.getInstance2().getResourceManager().loadSlot(id, level, 0);
    }
    
    public static void releaseSlot(final ResourceSlot resourceSlot) {
        GameApp.getInstance2().getResourceManager().releaseSequence(resourceSlot);
    }
    
    public static boolean isLoaded(final ResourceSlot resourceSlot) {
        // A null slot counts as not loaded.
        return resourceSlot != null && resourceSlot.isReady();
    }
    
    public final boolean setEnabled(final boolean flag) {
        final boolean previous = this.flag;
        this.flag = flag;
        // Returns the old value so a caller can restore it afterwards.
        return previous;
    }
    
    public static boolean hasHighBit(final int id) {
        return BitUtil.hasBits(id, Integer.MIN_VALUE);
    }
    
    private void initialize() {
        final short level = OptionsStore.getLevel();
        GameApp.getInstance2().setHandler(createConstants(level));
    }
    
    private static Constants2 createConstants(final short level) {
        Constants2 constants = null;
        // Levels 11, 14, 9, 19 and 12 each get a new Constants2; any other level leaves null,
        // which initialize still passes to setHandler.
        if (11 == level) {
            constants = new Constants2();
        }
        else if (14 == level) {
            constants = new Constants2();
        }
        else if (9 == level) {
            constants = new Constants2();
        }
        else if (19 == level) {
            constants = new Constants2();
        }
        else if (12 == level) {
            constants = new Constants2();
        }
        return constants;
    }
    
    // fills array with the ids the given id depends on and returns how many there are
    private int fillSequence(final int id, final int[] array, final short level) {
        // Callers pass a 12-element array, enough for the longest list here, which has 11 entries.
        int count = 0;
        switch (id) {
            case 1179684: {
                count = 2;
                array[0] = 1802295;
                array[1] = -2145451983;
                break;
            }
            case 1015839:
            // Both ids share one dependency list.
            case 1343529: {
                count = 3;
                array[0] = 1310760;
                array[1] = 753687;
                array[2] = -2145288142;
                break;
            }
            case 1081377: {
                count = 4;
                array[0] = 1310760;
                array[1] = 753687;
                array[2] = -2145288142;
                array[3] = -2145451983;
                break;
            }
            case 1114146: {
                count = 6;
                array[0] = 753687;
                array[1] = -2145124301;
                array[2] = 1409067;
                array[3] = 1441836;
                array[4] = 1474605;
                array[5] = 1507374;
                break;
            }
            case 1146915: {
                count = 6;
                array[0] = 753687;
                array[1] = -2145451983;
                array[2] = -2145288142;
                array[3] = 98307;
                array[4] = 1179684;
                array[5] = -2144960460;
                break;
            }
            case 622611: {
                count = 3;
                array[0] = 1802295;
                array[1] = -2145288142;
                array[2] = -2145451983;
                break;
            }
            case 98307: {
                count = 3;
                array[0] = 753687;
                array[1] = 1310760;
                array[2] = 622611;
                break;
            }
            case -2145288142: {
                count = 1;
                array[0] = -2145451983;
                break;
            }
            case 589842: {
                count = 1;
                array[0] = -2144796619;
                break;
            }
            case -2144796619: {
                count = 1;
                array[0] = -2145288142;
                break;
            }
            case -2145124301: {
                count = 2;
                array[0] = -2145451983;
                array[1] = -2144632778;
                break;
            }
            case 720918: {
                count = 1;
                array[0] = 1802295;
                break;
            }
            case 753687: {
                count = 11;
                array[0] = 1802295;
                array[1] = -2145451983;
                array[2] = 294921;
                array[3] = 327690;
                array[4] = 360459;
                array[5] = 393228;
                array[6] = 425997;
                array[7] = 458766;
                array[8] = 491535;
                array[9] = 524304;
                array[10] = 557073;
                break;
            }
            case 786456: {
                count = 5;
                array[0] = 753687;
                array[1] = -2145451983;
                array[2] = -2145288142;
                array[3] = 98307;
                array[4] = 622611;
                break;
            }
            case 819225: {
                count = 5;
                array[0] = 753687;
                array[1] = -2145451983;
                array[2] = -2145288142;
                array[3] = 98307;
                array[4] = -2145615824;
                break;
            }
            case 1245222: {
                count = 1;
                array[0] = 753687;
                break;
            }
            case 1277991: {
                count = 4;
                array[0] = 1245222;
                array[1] = 753687;
                array[2] = -2145124301;
                array[3] = -2145451983;
                break;
            }
            case 1507374: {
                count = 4;
                array[0] = 1245222;
                array[1] = 753687;
                array[2] = -2145124301;
                array[3] = 1179684;
                break;
            }
            case 1409067: {
                count = 3;
                array[0] = 1245222;
                array[1] = 753687;
                array[2] = -2145124301;
                break;
            }
            case 1441836: {
                count = 4;
                array[0] = 1245222;
                array[1] = 753687;
                array[2] = -2145124301;
                array[3] = -2144960460;
                break;
            }
            case 1474605: {
                count = 4;
                array[0] = 1245222;
                array[1] = 753687;
                array[2] = -2145124301;
                array[3] = -2145615824;
                break;
            }
            case 1310760: {
                count = 1;
                array[0] = 1245222;
                break;
            }
            case 1376298: {
                count = 4;
                array[0] = 1310760;
                array[1] = 753687;
                array[2] = -2145288142;
                array[3] = 589842;
                break;
            }
            case 851994:
            case 884763:
            case 917532:
            case 950301:
            case 655380:
            case 1048608:
            case 688149: {
                count = 4;
                array[0] = 753687;
                array[1] = -2145451983;
                array[2] = -2145288142;
                array[3] = 98307;
                break;
            }
            case 1540143: {
                count = 5;
                array[0] = 753687;
                array[1] = -2145451983;
                array[2] = -2145288142;
                array[3] = 98307;
                array[4] = 229383;
                break;
            }
            case 1212453: {
                count = 4;
                array[0] = 1310760;
                array[1] = 753687;
                array[2] = -2145288142;
                array[3] = -2144632778;
                break;
            }
            case 1802295: {
                count = 1;
                // This id's single dependency comes from defaultValue rather than a literal.
                array[0] = defaultValue();
                break;
            }
            default: {
                // Ids not listed have no dependencies, which is where the recursion in loadSlot
                // and releaseSequence stops.
                count = 0;
                break;
            }
        }
        return count;
    }
    
    private void releaseSequence(final ResourceSlot resourceSlot) {
        final short level = resourceSlot.level;
        // Popping before reading depth means depth is the count left after this release.
        resourceSlot.pop();
        final int depth = resourceSlot.depth;
        final int mode = resourceSlot.mode;
        // The slot is reset only when its count reaches zero, but its dependencies are released on
        // every call, matching the push each of them got on every load.
        if (depth == 0) {
            resourceSlot.reset();
        }
        final int[] array = new int[12];
        // The slot's mode serves as the id for the dependency lookup.
        final int count = this.fillSequence(mode, array, level);
        for (int i = 0; i < count; ++i) {
            // Goes through the static releaseSlot, so the recursion runs on the manager held by
            // GameApp.
            releaseSlot(this.lookupSlot(array[i]));
        }
    }
    
    private static int defaultValue() {
        return 262152;
    }
    
    private ResourceSlot loadSlot(final int id, final short level, final int reserved) {
        final int[] array = new int[12];
        final int childCount = this.fillSequence(id, array, level);
        final ResourceSlot existing = this.lookupSlot(id);
        // An existing slot is reused only while it still has a source; otherwise a new entry is
        // built.
        final boolean reuse = existing != null && existing.hasSource();
        SaveReader saveReader = null;
        if (!reuse) {
            saveReader = this.table.createEntry(this.computeIndex(id, level));
            // The child count is set before the loop below fills each child entry.
            saveReader.setChildCount(childCount);
        }
        else {
            saveReader = existing.source;
        }
        int activeChildren = 0;
        for (int i = 0; i < childCount; ++i) {
            // Every dependency is loaded and pushed first, even when reusing; for example 1310760
            // loads 1245222, which loads 753687 and its 11 ids. The recursion keeps no visited
            // set, so the table must stay free of cycles.
            final ResourceSlot child = this.loadSlot(array[i], level, reserved);
            if (!reuse) {
                // Children are wired into the entry only when it was newly created.
                saveReader.setChild(i, child.source);
            }
            if (child.active) {
                ++activeChildren;
            }
        }
        if (!saveReader.isDone() && !saveReader.isBusy()) {
            saveReader.dispose(!this.flag);
        }
        final ResourceSlot slot = reuse ? existing : this.storeSlot(saveReader, id, level, reserved);
        slot.push();
        if (activeChildren > 0) {
            // Any active dependency marks this slot dirty.
            slot.markDirty();
        }
        return slot;
    }
    
    private int computeIndex(final int id, final short level) {
        // The table index uses bit field 15 of the id, while slotIndex uses the low bits.
        final int base = BitUtil.extractBits(id, 1073709056, 15);
        int offset = 0;
        if (hasHighBit(id)) {
            // Ids with the high bit set get an offset equal to the level's index in the language
            // table.
            offset = GameApp.getInstance2().getLanguageTable().indexOf(level);
        }
        return base + offset;
    }
    
    private ResourceSlot storeSlot(final SaveReader source, final int id, final short level, final int reserved) {
        final int index = slotIndex(id);
        ResourceSlot slot = this.resourceSlots[index];
        if (slot == null) {
            // Slot objects are created once per index and reused afterwards, with only their
            // source replaced.
            slot = (this.resourceSlots[index] = new ResourceSlot());
        }
        slot.setSource(source, id, level);
        return slot;
    }
    
    private ResourceSlot lookupSlot(final int id) {
        return this.resourceSlots[slotIndex(id)];
    }
    
    private static int slotIndex(final int id) {
        // Ids that agree under this mask share one entry in resourceSlots.
        return BitUtil.extractBits(id, 32767, 0);
    }
}
