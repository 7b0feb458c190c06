/**
 * Holds a copy of an int range along with chunk size, offset and a dirty flag.
 */
public class TesterCode {
    public int[] data = null;
    public boolean dirty;
    public int chunkSize = 20;
    public int offset;
    public int length;

    /**
     * The index is ignored, so any change marks the whole object dirty.
     */
    public void markDirty(int index) {
        this.dirty = true;
    }

    /**
     * Copies the first length values into a new array. values must hold at least that many.
     */
    public void load(int chunkSize, int[] values, int length, int offset) {
        this.chunkSize = chunkSize;
        this.data = new int[length];
        this.length = length;
        this.offset = offset;

        for(int i = 0; i < length; ++i) {
            this.data[i] = values[i];
        }

    }

    public void clearDirty() {
        this.dirty = false;
    }
}
