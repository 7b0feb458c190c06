/**
 * Computes a table-driven CRC over a byte range, or over an int range fed in as bytes. Each call
 * builds its own 256-entry table, starts the register at all ones and returns the register
 * inverted, as a long in 0..2^32-1.
 */
public final class Crc32 {
	public static int unsigned(byte value) {
		return (255 & value);
	}

	public static long checksumBytes(byte[] data, int from, int n) {
		final long[] table = new long[256];
		for (int i = 0; i < 256; i++) {
			long c = ((long) i);
			// Each entry is its index shifted right eight times, XORed with the constant whenever
			// a one bit is shifted out.
			for (int j = 0; j < 8; j++) {
				if ((c & 1) != 0) {
					c = 3988292384L ^ c >> 1;
				} else {
					c >>= 1;
				}
			}

			table[i] = c;
		}

		long oldCrc = 4294967295L;
		for (int i = from; i < (n + from); i++) {
			oldCrc = table[((int) (oldCrc ^ ((long) data[i]))) & 255] ^ oldCrc >> 8;
		}

		return 4294967295L ^ oldCrc;
	}

	// 每个 int 按低字节在前的顺序逐字节参与计算
	public static long checksumInts(int[] array, int from, int n) {
		final long[] table = new long[256];
		for (int i = 0; i < 256; i++) {
			long c = ((long) i);
			for (int j = 0; j < 8; j++) {
				if ((c & 1) != 0) {
					c = 3988292384L ^ c >> 1;
				} else {
					c >>= 1;
				}
			}

			table[i] = c;
		}

		long oldCrc = 4294967295L;
		for (int i = from; i < (n + from); i++) {
			final int word = array[i];
			for (int j = 0; j < 4; j++) {
				final byte b = ((byte) (word >> j * 8 & 255));
				oldCrc = table[((int) (oldCrc ^ ((long) b))) & 255] ^ oldCrc >> 8;
			}
		}

		return 4294967295L ^ oldCrc;
	}
}
