/**
 * Loads one entry of an IndexTable's stream into an array of objects. restore seeks to the entry's
 * offset for kind when stage is 1 and calls loadFrom. loadFrom reads a header flag, skips
 * descriptor shorts, sizes slots and a pending buffer, then reads each slot through readValue and
 * ValueReader. A value may be a new object, null, or an id into the child readers' slots and then
 * this reader's pending objects, so children must be loaded and set first. Once stage is 6,
 * getValue returns slots by index or in order.
 */
public final class SaveReader
{
    // 0 idle, 1 queued for reading, 2 or 3 after the header flag, 4 loading objects, 6 completed
    public byte stage = 0;

    public ResourceStream input; // stream of resource
    public IndexTable owner;
    public short kind;
    public Object[] pending; // buffered objects awaiting cache insertion
    public int pendingCount; // number of pending objects
    public int position;
    public int size;
    public Object[] slots; // object slots (cached after creation)
    public SaveReader[] children; // child readers
    public int count; // number of children
    public int childCount; // total object count from descriptor
    public int slotIndex; // sequential slot index for getValue(-1)

    /**
     * When true, dispose and restore each ask the runtime for a garbage collection.
     */
    public static boolean gcEnabled;

    static
    {
        BitOps.zero();
        gcEnabled = true;
    }

    public final int
    readBytes(final byte buf[], final int off, final int len)
    {
        return this.input.readBytes(buf, off, len);
    }

    public final void
    setChildCount(final int c)
    {
        this.count = c;
        // Replaces the children array. Entries stay null until setChild, and readValue skips null
        // children.
        this.children = new SaveReader[count];
    }

    public final void
    setChild(final int p, final SaveReader s)
    {
        children[p] = s;
    }

    public final void
    dispose(final boolean keepIt)
    {

        if (gcEnabled)
        {
            Runtime.getRuntime().gc();
        }

        // keepIt queues the reader on the GameState listeners instead of loading now. Otherwise
        // the stage is reset to 1 and restore reads the entry from its start.
        if (true == keepIt)
        {
            ActorList.enqueue(this,
                    GameState.getInstance().listeners);
        }
        else
        {
            stage = 1;
            restore();
        }
    }

    public final void discard()
    {
        // A busy reader leaves the listener queue and goes back to stage 0 with its slots kept; a
        // finished one drops its slots.
        if (isBusy()) // not ready, queue it again
        {
            ActorList.remove(this, GameState.getInstance().listeners);
            stage = 0;
            return;
        }
        slots = null;
        stage = 0; // reset stage
    }

    // true if completed
    public final boolean isDone()
    {
        return (stage == 6);
    }

    // true if busy.
    // false if either discarded or completed.
    public final boolean isBusy()
    {
        // Stages 1 to 5 count as busy.
        return ((stage != 6) && (stage != 0));
    }

    public static boolean isSupported()
    {
        return true;
    }

    public final Object
    getValue(final int pos)
    {
        // A pos of -1 reads slots in order from slotIndex, which loadFrom resets to 0, so three
        // such calls after a load return slots 0, 1 and 2. Any other pos indexes directly.
        return slots[((pos) == 0xFFFFFFFF ? slotIndex++ : pos)];
    }

    public final int getInt(final int n)
    {
        // The slot must hold an Integer, otherwise the cast throws ClassCastException.
        return (((Integer) getValue(n)).intValue());
    }

    public final Object
    readObject(final byte classNumber, final boolean descriptor, final boolean nested)
    {
        return ((Object) readValue(classNumber, descriptor, nested));
    }

    private byte
    readRawByte()
    {
        return input.readByte();
    }

    private int
    readRawInt()
    {
        return input.readInt();
    }

    public final boolean
    readBoolean()
    {
        // Debug.increment is called once per wrapper level, so readBoolean calls it twice.
        Debug.increment();
        return readFlag();
    }

    private boolean
    readFlag()
    {
        Debug.increment();
        return ((readRawByte() != ((byte) 0x00)) ? 1 : 0) != 0;
    }

    // reads up to three bytes; the low bit of each byte says whether another follows
    private short
    readCompressedShort()
    {
        // One byte gives first >> 1, so 0x08 reads as 4. When its low bit is set a second byte
        // follows, so 0x05 then 0x02 reads as 130.
        final byte first = readByte();
        int value = first >> 1;
        if ((first & 1) != 0)
        {
            final byte second = readByte();
            // Shifting the second byte by 6 puts its continuation bit at bit 6, which ~0x7f
            // clears, so its other bits land from bit 7 up. The third byte does the same at bit 13
            // with ~0x3fff.
            value = second << 6 & ~0x7f | value & 0x7f;
            if ((second & 1) != 0)
            {
                value = readByte() << 13 & ~0x3fff | value & 0x3fff;
            }
        }
        // Any bits above 16 are cut off by the short cast.
        return (short) value;
    }

    public final byte
    readByte()
    {
        Debug.increment();
        byte v;
        v = readByteChecked();
        return v;
    }

    private byte
    readByteChecked()
    {
        Debug.increment();
        return readRawByte();
    }

    public final short
    readShort()
    {
        Debug.increment();
        return readRawShort();
    }

    private short
    readRawShort()
    {
        Debug.increment();
        return readCompressedShort();
    }

    public final int
    readIntValue()
    {
        Debug.increment();
        int v;
        v = readRawIntValue();
        return v;
    }

    private int
    readRawIntValue()
    {
        Debug.increment();
        return readRawInt();
    }

    public final byte[]
    readByteArray(final int len)
    {
        Debug.increment();
        byte[] data;
        data = readRawBytes(len);
        return data;
    }

    public final short[]
    readShortArray(final int len)
    {
        Debug.increment();
        short[] data;
        data = readRawShorts(len);
        return data;
    }

    private byte[]
    readRawBytes(final int len)
    {
        final ResourceStream in;
        in = input;
        final byte[] data = new byte[len];
        in.readBytes(data, 0, len);
        return data;
    }

    private short[]
    readRawShorts(final int len)
    {
        int i;
        short[] arr;

        arr = new short[len];
        for (i = 0; i < len; i++) {
            // Each element is compressed, so len shorts may span between len and 3 * len bytes.
            arr[i] = readCompressedShort();
        }
        return arr;
    }

    // marks the reader to be read from the start of its entry
    public final void
    markReady()
    {
        stage = 1;
    }

    private void
    loadFrom(final ResourceStream in)
    {
        input = in; // attach stream

        if (stage == 1)
        {
            // The header flag picks stage 2 when true and stage 3 when false; only stage 3 goes on
            // to the reads below in this call.
            stage = (byte) (readBoolean() ? 2 : 3);
        }

        int total = 0;
        if (stage == 3)
        {
            final int desc_count = readIntValue(); // read num of descriptors
            for (int i = 0; i < desc_count; i++) {
                // Descriptor shorts are read only to skip past them.
                readShort(); // skip over it
            }

            total = readIntValue();
            // childCount becomes total, which parent readers use as this reader's id range.
            allocateSlots(total);
            pendingCount = readIntValue();
            pending = new Object[pendingCount];

            // Reset the current object index.
            position = 0;
            size = 0;
            stage = 4;
        }

        if (stage == 4)
        {
            while (size < total)
            {
                // Every slot is read with its class number taken from the stream. pending holds
                // objects that later values refer back to, and is dropped once all slots are read.
                slots[size] = readObject((byte) 0, true, true);
                size++;
            }
            slotIndex = 0;
            pending = null; // release memory
            stage = 6;
        }
        // The stream is detached after each call, so input is set only while loadFrom runs.
        input = null; // detach stream
    }

    public final void
    restore()
    {
        final IndexTable ly_res = owner;
        ly_res.ensureLoaded();
        final ResourceStream resource = ly_res.source;
        if (stage == 1) {
            // Only a reader at stage 1 seeks to offsets[kind]; other stages continue from the
            // stream's current position.
            resource.seek((ly_res.offsets[kind]));
        }
        loadFrom(resource);
        if (gcEnabled) {
            Runtime.getRuntime().gc();
        }
    }

    // 0 reads a new object, 1 is null, anything else refers to an object
    // of a child reader or to a pending object
    private Object
    readValue(final byte classNumber, final boolean descriptor, final boolean nested)
    {
        final int b = readShort();
        if (b == 0)
        {
            return readNewObject(classNumber, descriptor);
        }
        if (b == 1) {
            return null;
        }
        // Ids past 1 index the children in order, each covering its childCount ids, and then
        // pending. With children of 5 and 3 objects, 9 gives id 7, which is slot 2 of the second
        // child. Ids beyond all of them give null.
        short id = (short) (b - 2);
        int count = this.count;
        for (int i = 0; i < count; i++) {
            final SaveReader child = this.children[i];
            if (child != null) {
                int childTotal = child.childCount;
                if (id < childTotal) {
                    return child.slots[id];
                }
                id -= childTotal;

            }
        }
        if (id < pendingCount) {
            return pending[id];
        }
        return null;
    }

    // if descriptor(explicit) then its class number is attached
    private Object
    readNewObject(byte classNumber, final boolean descriptor)
    {
        if (descriptor) {
            classNumber = readByte();
        }
        // The pending index is taken before ValueReader reads, so an object's index comes before
        // those of objects read inside it.
        final int index = position++;
        final Object[] slot = pending;
        final Object value = ValueReader.readValue(this, classNumber);
        slot[index] = value;
        return value;
    }

    private void
    allocateSlots(final int eventEmitterTokens)
    {
        childCount = eventEmitterTokens;
        slots = new Object[eventEmitterTokens];
    }

}
