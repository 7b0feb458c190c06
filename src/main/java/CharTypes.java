/**
 * Maps a byte to a set of class bits with getCharClass, and the hasFlag helpers each test one bit
 * of such a result. For example, hasFlag4(644) is true and hasFlag2(644) is false.
 */
public final class CharTypes
{

    public
    CharTypes()
    {

    }
    public static boolean
    hasFlag4(final int c)
    {
        return hasFlag(c, 0x04);
    }
    public static boolean
    hasFlag2(final int c)
    {
        return hasFlag(c, 0x02);
    }
    public static boolean
    hasFlag32(final int c)
    {
        return hasFlag(c, 0x20);
    }
    public static boolean
    hasFlag8(final int c)
    {
        return hasFlag(c, 0x08);
    }
    public static boolean
    hasFlag16(final int c)
    {
        return hasFlag(c, 0x10);
    }

    private static boolean
    hasFlag(final int c, final int value)
    {
        return ((c & value) != 0) ? true : false;
    }

    private static int toUnsigned(final byte b)
    {
        // Turns a signed byte into 0 to 255, so (byte) 0xE9, which is -23, becomes 233.
        return (b & 0xff);
    }

    // returns the class flags of a character byte
    public static int
    getCharClass(final byte b)
    {
        final int unsigned = toUnsigned(b);
        int result = 0;
        // The zero byte gets the same 14 as the blank group below. Because b is a signed byte,
        // 0xAD is cast to byte to match it, and the char 0x1D compares as 29.
        if (b == 0)
        {
            result = 14;
        }
        else if (b == ' ' || b == ((char) 0x1D) || b == (byte) 0xAD || b == 9)
        {
            result = 14;
        }
        else if (b == 0x0D || b == 0x0A || b == 0x0D)
        {
            // 30 is 14 plus bit 0x10, so among all results here hasFlag16 is true only for this
            // group.
            result = 30;
        }
        else
        {
            if (b == 0x1f)
            {
                // 0x1F alone gets 32, the only result for which hasFlag32 is true.
                result = 32;
            }
            else if (b == 0xd)
            { // CR
                result = 30;
            }
            else
            {
                // The range tests use the unsigned value, so bytes 192 to 255 share 644 with the
                // letters and bytes 123 to 191 fall to 2180. Every result from here on has bit
                // 0x04 set.
                if (unsigned <= 47)
                {
                    result = 2180;
                }
                else if (unsigned <= 57)
                {
                    result = 1156; // digits
                }
                else if (unsigned <= 64)
                {
                    result = 2180;
                }
                else if (unsigned <= 90)
                {
                    result = 644; // alpha upper
                }
                else if (unsigned <= 96)
                {
                    result = 2180;
                }
                else if (unsigned <= 122)
                {
                    result = 644; // alpha lower
                }
                else if (unsigned <= 191)
                {
                    result = 2180;
                }
                else if (unsigned <= 255)
                {
                    result = 644; // latin 1
                }
                else
                {
                    result = 2180;
                }
            }
        }
        return result;
    }
}
