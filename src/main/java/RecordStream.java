/**
 * Reads or writes one stored record through an in-memory buffer whose first four bytes hold a
 * CRC32 of the rest. Mode 0 loads the existing record and checks that checksum to set ready. Modes
 * 1 and 2 start an empty buffer that grows as data is written. close() rewrites the checksum and
 * stores the buffer, but only when the mode is not 0.
 */
public final class RecordStream extends DataSource {
    /**
     * 0 is read; 1 and 2 set up an empty buffer for writing.
     */
    public byte mode;
    public int capacity;
    public int position;
    public byte[] buffer;
    public byte[] header = new byte[4];
    public int mark;
    public int size;
    public boolean ready;
    public ByteString source;

    /**
     * If the record size cannot be found, mark stays -1, no buffer is allocated, and ready ends up
     * false.
     */
    private void init() {
        this.resolveLength();
        this.capacity = this.mark;
        if (this.capacity > 0) {
            this.buffer = new byte[this.capacity];
        }

        // loadBuffer replaces the preallocated buffer with the record read from storage.
        if (this.buffer == null || this.loadBuffer() == -1) {
            this.ready = false;
            return;
        }

        this.ready = this.verifyHeader();
    }

    // The first four bytes hold a checksum of the rest of the record.
    private boolean verifyHeader() {
        // The record needs at least one byte past the header. On success the read position is left
        // just after the header.
        if (this.mark > this.headerLength()) {
            int computed = (int)Crc32.checksumBytes(this.buffer, this.headerLength(), this.size - this.headerLength());
            this.position = 0;
            int stored = this.readInt();
            this.position = this.headerLength();
            if (computed == stored) {
                return true;
            }
        }

        return false;
    }

    /**
     * Computes the CRC over the bytes from 4 to size and writes it at offset 0. Writing the
     * checksum leaves position at 4 and does not change size once the header exists.
     */
    private void writeChecksum() {
        int checksum = (int)Crc32.checksumBytes(this.buffer, this.headerLength(), this.size - this.headerLength());
        this.position = 0;
        this.writeInt(checksum);
    }

    /**
     * Returns -1 when the record cannot be read. Otherwise capacity, mark and size all become the
     * record length.
     */
    private int loadBuffer() {
        this.buffer = RecordStoreUtil.readRecord(this.source);
        if (this.buffer == null) {
            return -1;
        } else {
            this.capacity = this.buffer.length;
            this.mark = this.capacity;
            int length = this.capacity;
            this.size = length;
            this.position = this.headerLength();
            return length;
        }
    }

    public void close() {
        if (this.mode != 0) {
            this.writeChecksum();
            RecordStoreUtil.writeRecord(this.source, this.buffer, this.size);
        }

        this.buffer = null;
        this.source = null;
    }

    public int readBytes(byte[] target, int count) {
        System.arraycopy(this.buffer, this.position, target, 0, count);
        this.position += count;
        return count;
    }

    /**
     * The buffer does not grow: writing past capacity throws. Writing past size extends both size
     * and mark to the new position.
     */
    public int writeBytes(byte[] data, int count) {
        System.arraycopy(data, 0, this.buffer, this.position, count);
        this.position += count;
        if (this.position > this.size) {
            this.size = this.position;
            this.mark = this.position;
        }

        return count;
    }

    /**
     * Big-endian: the bytes 01 02 03 04 give 0x01020304.
     */
    public int readInt() {
        byte[] bytes = this.buffer;
        int pos = this.position;
        int value = (bytes[pos] & 255) << 24 | (bytes[pos + 1] & 255) << 16 | (bytes[pos + 2] & 255) << 8 | bytes[pos + 3] & 255;
        this.position += 4;
        return value;
    }

    /**
     * The bytes go through the reusable header array before being copied into the buffer, so
     * position advances by 4.
     */
    public void writeInt(int value) {
        byte[] bytes = this.header;
        bytes[0] = (byte)(255 & value >> 24);
        bytes[1] = (byte)(255 & value >> 16);
        bytes[2] = (byte)(255 & value >> 8);
        bytes[3] = (byte)(255 & value);
        this.writeBytes(bytes, 4);
    }

    /**
     * The storage size is looked up only while mark is unset (-1), and only a positive size
     * replaces it.
     */
    private int resolveLength() {
        if (this.mark < 0) {
            int recordSize = RecordStoreUtil.getRecordSize(this.source);
            if (recordSize > 0) {
                this.mark = recordSize;
            }
        }

        return this.mark;
    }

    private static int headerSize() {
        return 4;
    }

    private int headerLength() {
        return headerSize();
    }

    public static boolean canOpen(ByteString name) {
        return RecordStoreUtil.hasRecord(name);
    }

    public RecordStream(ByteString name, byte mode, int capacity) {
        this(name, mode, capacity, true);
    }

    private RecordStream(ByteString name, byte mode, int capacity, boolean flag) {
        this.mode = mode;
        this.mark = -1;
        this.source = new ByteString(name);
        int headerBytes;
        switch(this.mode) {
            case 0:
                this.init();
                break;
            // The requested capacity is for the payload only, so four header bytes are added.
            // Position, size and mark all start after the header.
            case 1:
            case 2:
                headerBytes = this.headerLength();
                this.capacity = capacity + headerBytes;
                this.buffer = new byte[this.capacity];
                this.mark = headerBytes;
                this.position = headerBytes;
                this.size = headerBytes;
                this.ready = true;
        }

    }
}
