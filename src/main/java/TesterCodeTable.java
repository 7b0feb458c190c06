public final class TesterCodeTable {
    public TesterCode[] entries;

    public TesterCodeTable() {
        // Twenty ids, the same count TesterCodeInput scans; add needs chunkSize in 0..19.
        this.entries = new TesterCode[20];
    }

    // entries are kept under their code id (chunkSize)
    public final void add(TesterCode entry) {
        this.entries[entry.chunkSize] = entry;
    }

    public final TesterCode getEntry(int id) {
        return this.entries[id];
    }
}
