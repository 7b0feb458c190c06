/**
 * Holds a fixed-size byte buffer and one boolean flag. A cursor reads and writes bytes, booleans,
 * shorts and ints in big-endian order, and a dirty bit records whether the contents changed since
 * the last load or save. Multi-byte values are built from single-byte calls, so each one moves
 * position forward by its width. readFrom and writeTo rewind the cursor, move the flag as a 4-byte
 * int followed by all capacity bytes through a RecordStream, and clear dirty; getSize reports that
 * same length.
 */
public final class BinaryStream {
    public byte[] buffer = null;
    public boolean flagValue;
    public int position;
    public int capacity;
    public boolean dirty;

    public final void setFlag(boolean value) {
        // dirty is raised only when the flag really changes, so setting the same value again
        // leaves it as it was.
        boolean changed = (this.flagValue != value ? 1 : 0) != 0;
        this.dirty = this.dirty || changed;
        this.flagValue = value;
    }

    // Writes in place and marks the stream dirty only when the byte changes.
    public final void writeByte(byte value) {
        int pos = this.position;
        // position is not checked against capacity; past the end the array access throws before
        // position advances.
        if (this.buffer[pos] != value) {
            this.buffer[pos] = value;
            this.dirty = true;
        }
        this.position++;
    }

    public final void writeBool(boolean value) {
        writeByte((byte) (value ? 1 : 0));
    }

    public final void writeShort(short v) {
        // High byte first: writing 0x1234 stores 0x12 and then 0x34.
        writeByte((byte) ((v >> 8) & 255));
        writeByte((byte) (v & 255));
    }

    public final void writeInt(int v) {
        writeShort((short) ((v >> 16) & 65535));
        writeShort((short) (v & 65535));
    }

    public final byte readByte() {
        byte[] arr = this.buffer;
        int pos = this.position;
        this.position = pos + 1;
        return arr[pos];
    }

    public final boolean readBool() {
        return readByte() == 1;
    }

    public final short readShort() {
        // Java evaluates operands left to right, so the first byte read becomes the high one;
        // masking with 255 stops a byte such as 0x80 from sign-extending over the other half.
        return (short) (((readByte() & 255) << 8) | (readByte() & 255));
    }

    public final int readInt() {
        return ((readShort() & 65535) << 16) | (readShort() & 65535);
    }

    public final void markDirty() {
        this.dirty = true;
    }

    public BinaryStream(int capacity) {
        this.capacity = capacity;
        this.buffer = new byte[capacity];
    }

    public final void reset() {
        this.position = 0;
    }

    public final int getSize() {
        // The extra 4 bytes are the flag int written by writeTo.
        return 4 + this.capacity;
    }

    public final void readFrom(RecordStream stream) {
        reset();
        int flag = stream.readInt();
        setFlag(flag == 1);
        stream.readBytes(this.buffer, this.capacity);
        // After loading, the buffer matches the stored record, so any dirty mark from setFlag
        // above is discarded.
        this.dirty = false;
    }

    public final void writeTo(RecordStream stream) {
        reset();
        stream.writeInt(this.flagValue ? 1 : 0);
        stream.writeBytes(this.buffer, this.capacity);
        this.dirty = false;
    }
}
