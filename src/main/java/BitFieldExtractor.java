public final class BitFieldExtractor {
    // Returns bits 9-12 of the value.
    public static int extractBits(int value) {
        // 7680 is 0x1E00, a four-bit mask, so the result is 0-15; 0x1A00 gives 13.
        return (value & 7680) >> 9;
    }
}
