/**
 * Loads a table of int offsets from a named resource stream during construction. It also hands out
 * SaveReader entries that point back to it through owner and kind.
 */
public final class IndexTable {
	public ByteString data;
	public int offsets[] = null;
	public ResourceStream source;

	public IndexTable(ByteString name) {
		this.data = new ByteString(name);
		ensureLoaded();
	}

	public final SaveReader createEntry(int index) {
		SaveReader entry = new SaveReader();
		entry.owner = this;
		entry.kind = (short) index;
		return entry;
	}

	private static byte zeroValue() {
		return 0;
	}

	public final void ensureLoaded() {
		if (source == null) {
			source = new ResourceStream(data);
			loadIfNeeded();
		}
	}

	private void loadIfNeeded() {
		// zeroValue returns 0, so the offsets are read whenever the stream is opened.
		if (zeroValue() == 0) {
			readOffsets();
		}
	}

	private void readOffsets() {
		SaveReader reader = new SaveReader();
		reader.input = this.source;
		reader.readIntValue();
		reader.readIntValue();

		short count = reader.readShort();

		// Two leading ints are skipped before the count. The extra final slot is never written, so
		// it stays 0.
		offsets = new int[count + 1];

		for (int i = 0; i < count; i++) {
			int offset = reader.readIntValue();
			offsets[i] = offset;
		}
	}
}
