/**
 * Byte-array helpers for save data; readBytes always consumes a short count, then either reads a
 * block at a derived offset or returns the fallback when reading is unsupported.
 */
public final class ByteUtil {
	public static byte[] emptyBytes() {
		return null;
	}

	private static int headerSize() {
		return 3;
	}

	private static int computeOffset(short count) {
		// For a count of 2 the offset is 2 * 3 + 4 = 10.
		return count * headerSize() + 4;
	}

	public static byte[] identity(byte[] bytes) {
		return bytes;
	}

	public static byte[] asBytes(Object value) {
		return (byte[]) value;
	}

	public static byte[] readBytes(SaveReader reader, byte[] fallback) {
		short count = reader.readShort();
		byte[] result;
		if (SaveReader.isSupported()) {
			result = reader.readByteArray(computeOffset(count));
		} else {
			result = fallback;
		}

		return result;
	}
}
