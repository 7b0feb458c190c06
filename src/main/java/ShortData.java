/**
 * Holds a flat short array loaded from a SaveReader and counts it in fixed-size records.
 */
public final class ShortData {
	public short[] data;

	public static ShortData of(Object obj) {
		return (ShortData) obj;
	}

	// records of 8 shorts
	public final int size() {
		// Integer division drops any trailing partial record, so 20 shorts give 2.
		return this.data.length / 8;
	}

	public final void readFrom(SaveReader reader) {
		// The count passed to readShortArray is the short read just before it, so the two reads
		// must stay in this order.
		this.data = reader.readShortArray(reader.readShort());
	}
}
