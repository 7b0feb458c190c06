/**
 * Tests and extracts bit fields of an int; extraction masks first, then shifts right without sign
 * extension.
 */
public final class BitUtil {

	public static boolean hasBits(int flags, int mask) {
		return (flags & mask) != 0;
	}

	public static int extractBits(int flags, int mask, int shift) {
		return shiftRight(flags & mask, shift);
	}

	private static int shiftRight(int value, int bits) {
		return value >>> bits;
	}
}
