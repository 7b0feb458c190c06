/**
 * Growable byte array where size counts the slots in use and data may be longer. It starts with no
 * array and grows through ensureCapacity by at least the growth step. Values are appended at the
 * end, and removal by value finds the last match with indexOf and shifts the tail left over it.
 * copyFrom replaces the contents with a copy of another list, and createArray builds an array of
 * empty lists.
 */
public final class ByteList {
    public int size;
    public int growth;
    public byte[] data = null;

    public ByteList() {
        this.growth = 32;
    }

    public final ByteList copyFrom(ByteList other) {
        this.size = 0;
        this.growth = other.growth;
        this.data = null;
        // The new array has exactly the other list's capacity, so every index below other.size
        // fits; copying an empty list that has no array leaves data null.
        if (other.capacity() > 0) {
            this.data = new byte[other.capacity()];
        }
        for (int i = 0; i < other.size; i++) {
            this.data[i] = other.getByte(i);
            this.size++;
        }
        return this;
    }

    // Searches from the end; returns -1 when the value is absent.
    public final int indexOf(byte value) {
        int i = this.size - 1;
        while (i >= 0 && this.data[i] != value) {
            i--;
        }
        return i;
    }

    public final byte getByte(int i) {
        return this.data[i];
    }

    public final void setByte(byte value, int i) {
        this.data[i] = value;
    }

    public final int append(byte value) {
        int index = this.size;
        int needed = index + 1;
        // Capacity is secured before the store: with growth 32 and no array yet, the first append
        // allocates 32 bytes.
        ensureCapacity(needed);
        this.data[index] = value;
        this.size = needed;
        return index;
    }

    public final void removeValue(byte value) {
        int index = indexOf(value);
        if (index >= 0) {
            removeAt(index);
        }
    }

    public static ByteList[] createArray(int count) {
        ByteList[] arr = new ByteList[count];
        for (int i = 0; i < count; i++) {
            arr[i] = new ByteList();
        }
        return arr;
    }

    private int capacity() {
        return this.data == null ? 0 : this.data.length;
    }

    public final void clear() {
        this.size = 0;
    }

    public final void setSize(int newSize) {
        // Slots exposed by growing keep whatever bytes were already there, or zero in a freshly
        // allocated array.
        ensureCapacity(newSize);
        this.size = newSize;
    }

    // Grows by at least the growth step.
    private void ensureCapacity(int needed) {
        int cap = capacity();
        if (cap >= needed) {
            return;
        }
        int delta = needed - cap;
        // Small shortfalls are rounded up to one growth step: cap 32, needed 33 gives delta 1, so
        // the new length is 64; needed 100 gives delta 68, so the length is exactly 100.
        if (delta < this.growth) {
            needed = cap + this.growth;
        }
        byte[] newData = new byte[needed];
        // Only the first size bytes are carried over; the rest of the new array is zero.
        for (int i = 0; i < this.size; i++) {
            newData[i] = this.data[i];
        }
        this.data = newData;
    }

    private void removeAt(int index) {
        // Out-of-range indices are ignored without error.
        if (index < 0 || index >= this.size) {
            return;
        }
        if (this.size > 0) {
            this.size--;
        }
        // Removing index 0 from [a,b,c] leaves [b,c] with size 2; the old c stays in slot 2 beyond
        // size.
        for (int i = index; i < this.size; i++) {
            this.data[i] = this.data[i + 1];
        }
    }
}
