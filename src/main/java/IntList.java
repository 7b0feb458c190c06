/**
 * A growable array of ints with a logical size separate from the allocated length, which grows by
 * at least a fixed step.
 */
public final class IntList {
    public int[] data = null;
    public int size;
    public int growth;

    public IntList() {
        this.growth = 32;
    }

    /**
     * Reports the allocated array length, not size, and gives 0 before any array exists.
     */
    public int count() {
        if (this.data == null) {
            return 0;
        }
        return this.data.length;
    }

    public int get(int index) {
        return this.data[index];
    }

    public void set(int value, int index) {
        this.data[index] = value;
    }

    public void resize(int newSize) {
        this.ensureCapacity(newSize);
        this.size = newSize;
    }

    private void ensureCapacity(int newValue) {
        int capacity = this.count();
        if (capacity >= newValue) {
            return;
        }
        // Growth is rounded up to at least one step. With capacity 0 and growth 32, resize(5)
        // allocates 32 ints and not 5.
        if (newValue - capacity < this.growth) {
            newValue = capacity + this.growth;
        }

        int[] oldArray = this.data;
        int[] newArray = new int[newValue];

        // Only the first size entries are copied, so values between size and the old length are
        // lost on growth.
        for(int i = 0; i < this.size; ++i) {
            newArray[i] = oldArray[i];
        }

        this.data = newArray;
    }

    /**
     * A capacity of 0 leaves data null until the first resize.
     */
    public IntList(int initialCapacity, int growth) {
        this.growth = growth;
        if (initialCapacity != 0) {
            this.data = new int[initialCapacity];
        }

    }
}
