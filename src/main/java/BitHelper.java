public final class BitHelper {
    public static byte lowNibble(byte value) {
        return (byte)(value & 15);
    }

    // Keeps bits 4-5 of flags and ORs value in unchanged.
    public static byte mergeNibble(byte value, byte flags) {
        // 48 is 0x30; every bit set in value, not only its low nibble, reaches the result.
        return (byte)(flags & 48 | value);
    }
}
