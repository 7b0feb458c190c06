/**
 * Byte-level helpers between Java Strings, ByteString buffers and zero-terminated byte arrays.
 * Apart from writeUtf16, each conversion keeps only the low 8 bits of a char, and the C-style
 * helpers stop at the first 0 byte.
 */
public final class StringUtil
{
    private static String readChars(ByteString buffer, int srcOffset, int count)
    {
        int len = count;
        char[] chars = new char[len];

        for (int i = 0; i < len; i++)
        {
            // Masking keeps bytes above 127 as chars 128–255 instead of negative values.
            chars[i] = (char) (buffer.byteAt(srcOffset++) & 0xFF);
        }

        return new String(chars);
    }

    // writes each char as two bytes, high byte first; returns the end offset
    public static int writeUtf16(String text, byte[] bs, int bufferOffset)
    {
        int len = text.length();

        for (int i = 0; i < len; i++)
        {
            char ch = text.charAt(i);
            bs[bufferOffset++] = (byte) (ch >>> 8);
            bs[bufferOffset++] = (byte) (ch & 0x00FF);
        }

        return bufferOffset;
    }

    public static ByteString toBuffer(String text)
    {
        byte[] bs = new byte[text.length()];

        for (int i = 0; i < text.length(); i++)
        {
            // The cast keeps the low 8 bits, so chars above 255 lose their high byte.
            bs[i] = (byte) text.charAt(i);
        }

        ByteString buffer = new ByteString();
        buffer.setBytes(bs, 0, bs.length);
        return buffer;
    }

    public static ByteString encodeString(String text)
    {
        return toBuffer(text);
    }

    public static ByteString wrapBytes(byte[] bs)
    {
        return new ByteString(bs);
    }

    public static byte[] bufferBytes(ByteString buffer)
    {
        return buffer.bytes;
    }

    public static int cStringLength(byte[] bs)
    {
        int i;

        // Scans to the first 0, so the array must contain one.
        for (i = 0; bs[i] != 0; i++);

        return i;
    }

    // copies at most count bytes, stopping after a terminating zero
    public static void copyBounded(byte[] dst, byte[] src,
                                    int offset0, int offset1, int count)
    {
        for (int i = 0; i < count; i++)
        {
            // The terminator is copied before returning; if none appears within count bytes, dst
            // is left unterminated.
            dst[offset0 + i] = src[offset1 + i];

            if (src[offset1 + i] == 0)
            {
                return;
            }
        }
    }

    public static void copyCString(byte[] dst, byte[] src)
    {
        for (int i = 0; true; i++)
        {
            // The terminator is copied too, so dst needs room for the string plus one byte.
            dst[i] = src[i];

            if (src[i] == 0)
            {
                break;
            }
        }
    }

    // writes the decimal digits so they end at index 15 (zero-terminated);
    // returns the index of the first character
    public static int formatInt(byte[] buf, int value)
    {
        // buf needs at least 16 bytes. -42 writes 0 at 15, '2' at 14, '4' at 13 and '-' at 12, and
        // returns 12. The do-while makes 0 write "0".
        boolean negative = false;

        if (value < 0)
        {
            negative = true;
            value = -value;
        }

        int pos = 15;
        buf[pos] = 0;

        do
        {
            pos--;
            buf[pos] = (byte) (48 + value % 10);
            value /= 10;
        }
        while (value != 0);

        if (negative)
        {
            pos--;
            buf[pos] = 45;
        }

        return pos;
    }

    public static int indexOfString(byte[] haystack, byte[] needle)
    {
        return indexOfFrom(haystack, needle, 0);
    }

    private static int indexOfFrom(byte[] haystack, byte[] needle, int start)
    {
        int bStart = 0;

        // An empty needle matches at 0.
        if (needle[0] == 0)
        {
            return 0;
        }

        // A non-zero start at or beyond the string length returns -1.
        if (start != 0)
        {
            int len = cStringLength(haystack);

            if (start >= len)
            {
                return -1;
            }
        }

        int i = start;

        while (haystack[i] != 0)
        {
            if (haystack[i] == needle[0])
            {
                int j = i;

                // Matching runs until the needle's terminator and then returns i. A mismatch,
                // including the haystack's own terminator, resets bStart, and the scan moves on to
                // i + 1. For "abd" in "abcabd", the try at 0 fails and 3 is returned.
                while (true)
                {
                    if (needle[bStart] == 0)
                    {
                        return i;
                    }

                    if (haystack[j++] != needle[bStart++])
                    {
                        break;
                    }
                }

                bStart = 0;
            }

            i++;
        }

        return -1;
    }

    public static String bufferToString(ByteString buffer)
    {
        // Reads buffer.length() bytes, so zero bytes inside the buffer are kept as chars.
        return readChars(buffer, 0, buffer.length());
    }
}
