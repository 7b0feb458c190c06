public final class ZoneTable {
    public DirtyIntArray[] entries;

    public ZoneTable() {
        this.entries = new DirtyIntArray[20];
    }

    // entries are kept under their code id (chunkSize)
    public final void add(DirtyIntArray entry) {
        this.entries[entry.chunkSize] = entry;
    }

    public final DirtyIntArray getEntry(int id) {
        return this.entries[id];
    }
}
