/**
 * getBits returns bits 4 to 5 as 0 to 3; combine packs two low nibbles into one byte.
 */
public final class NibbleUtil {
    public static byte getBits(byte input) {
        byte result;

        result = (byte) ((input & 0x30) >> 4);
        return result;
    }

    public static byte combine(byte msb, byte lsb) {
        byte result;

        result = (byte) (((msb << 4) & 0xF0) | (lsb & 0xF));
        return result;
    }
}
