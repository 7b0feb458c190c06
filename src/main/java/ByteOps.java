/**
 * Static byte helpers: a hash and a three-way comparison that look only at low nibbles through
 * NibbleUtil and BitHelper, a three-byte combine, and loops that copy or fill the first count
 * entries.
 */
public final class ByteOps {
    public static short hashByte(byte v) {
        return (short) ((short) NibbleUtil.getBits(v) * 13 + (short) BitHelper.lowNibble(v));
    }

    public static short compareByte(byte v1, byte v2) {
        if (BitHelper.lowNibble(v1) > BitHelper.lowNibble(v2)) {
            return 1;
        }
        return BitHelper.lowNibble(v1) < BitHelper.lowNibble(v2) ? (short) -1 : (short) 0;
    }

    public static byte combineBytes(byte v1, byte v2, byte v3) {
        return NibbleUtil.combine(v3, BitHelper.mergeNibble(v2, v1));
    }

    public static void copyBytes(byte[] src, byte[] dest, int count) {
        for (int i = 0; i < count; i++) {
            dest[i] = src[i];
        }
    }

    public static void fillBytes(byte[] buf, int count) {
        for (int i = 0; i < count; i++) {
            // -1 sets all eight bits; buf must hold at least count entries.
            buf[i] = -1;
        }
    }
}
