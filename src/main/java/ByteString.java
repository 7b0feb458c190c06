/**
 * Keeps a zero-terminated byte string: length() counts bytes up to the first 0 through StringUtil,
 * so the array may be longer than the text. Most edits work in place and grow the array through
 * ensureCapacity in 16-byte blocks, while setBytes replaces it with an exact-size copy. Numbers
 * are converted with toInt and the int constructors. Comparison with contentEquals looks only at
 * the bytes before the terminator, and readFrom loads the array from a SaveReader.
 */
public final class ByteString {
    public byte[] bytes;

    public final byte byteAt(int index) {
        return bytes[index];
    }

    public ByteString() {
        // The default is the empty string, a one-byte array holding only the terminator.
        setBytes(new byte[] { 0 }, 0, 0);
    }

    public final int length() {
        return StringUtil.cStringLength(bytes);
    }

    public final boolean isEmpty() {
        // Checks only the first byte, which agrees with length() == 0 without scanning.
        return bytes[0] == 0;
    }

    // Parses a decimal number; a '-' makes the result negative.
    public final int toInt() {
        int end_idx;
        int i;
        int j;
        boolean negative;
        byte b;
        int value;

        int len = length();
        if (len == 0) {
            return 0;
        }
        // end_idx starts at 10 to the power len and is divided before each use, so the weights run
        // 100, 10, 1 for three bytes. For "-42" the '-' takes weight 100 and sets negative, then
        // 4*10 + 2*1 = 42, giving -42.
        end_idx = 1;
        for (i = 0; i < len; i++) {
            end_idx *= 10;
        }
        j = 0;
        negative = false;
        value = 0;
        do {
            b = bytes[j++];
            end_idx /= 10;
            if (b == 45) {
                negative = true;
            } else {
                value += end_idx * (b - 48);
            }
        } while (end_idx != 1);
        if (negative) {
            value = -value;
        }
        return value;
    }

    private int indexOf(byte value, int start) {
        int len = length();
        for (int i = start; i < len; i++) {
            if (bytes[i] == value) {
                return i;
            }
        }
        return -1;
    }

    public final int indexOf(ByteString other) {
        return StringUtil.indexOfString(bytes, other.bytes);
    }

    public final ByteString substring(int start, int end) {
        int len = length();
        if (start >= len) {
            return new ByteString();
        }
        // end is a count, not an end index: avail is how many bytes remain after start, and a
        // negative or too-large count is clamped to it, so "hello".substring(1, 3) gives "ell".
        int avail = (len - start);
        int endpos = end;
        if (end < 0 || end > avail) {
            endpos = (len - start);
        }
        return new ByteString(this, start, endpos);
    }

    private void setIntValue(int v) {
        byte[] buf = new byte[16];
        int count = StringUtil.formatInt(buf, v);
        setBytes(buf, count, 16 - count);
    }

    public final ByteString appendString(String s) {
        append(StringUtil.toBuffer(s));
        return this;
    }

    // Lowercases ASCII and Latin-1 letters in place.
    public final void toLowerCase() {
        int len = length();
        for (int i = 0; i < len; i++) {
            byte ch = byteAt(i);
            // 'A' to 'Z' (65 to 90) map to 97 to 122; bytes are signed, so the Latin-1 ranges are
            // compared through Crc32.unsigned.
            if (ch >= 65 && ch <= 90) {
                setByte(i, (byte) (ch - 65 + 97));
            } else if (Crc32.unsigned(ch) >= 192 && Crc32.unsigned(ch) <= 214) {
                setByte(i, (byte) (Crc32.unsigned(ch) - 192 + 224));
            } else if (Crc32.unsigned(ch) >= 216 && Crc32.unsigned(ch) <= 222) {
                setByte(i, (byte) (Crc32.unsigned(ch) - 216 + 248));
            }
        }
    }

    public final void trim() {
        int len = length();
        int start = 0;
        int end = len - 1;
        while (start < len) {
            byte ch = byteAt(start);
            // Whitespace here is space, tab, LF and CR only.
            if (ch != 32 && ch != 9 && ch != 10 && ch != 13) {
                break;
            }
            start++;
        }
        // For an all-whitespace string start reaches len, this loop does nothing, and
        // substring(len, ...) yields the empty string.
        while (end > start) {
            byte ch = byteAt(end);
            if (ch != 32 && ch != 9 && ch != 10 && ch != 13) {
                break;
            }
            end--;
        }
        // The string is rebuilt only when something was stripped.
        if (start > 0 || end < len - 1) {
            set(substring(start, end - start + 1));
        }
    }

    // Moves the tail left by shift bytes, terminator included.
    public final void shiftLeft(int start, int shift) {
        int i = start;
        do {
            // Copying stops after the byte just copied is 0, so the shifted range must contain the
            // terminator.
            bytes[i] = bytes[i + shift];
        } while (bytes[i++] != 0);
    }

    private void insertByte(int index, byte value) {
        int i;
        int len = length();
        if (index <= len) {
            // Room is needed for len + 1 text bytes plus the terminator; the loop starts at len +
            // 1 so the terminator moves too, and an index past len is ignored.
            ensureCapacity(len + 1);
            for (i = len + 1; i > index; i--) {
                bytes[i] = bytes[i - 1];
            }
            bytes[index] = value;
        }
    }

    public final void setByte(int index, byte value) {
        bytes[index] = value;
    }

    public final void overwrite(int start, ByteString other, int count) {
        // Replaces count bytes at start with other's text: "abcdef" with start 1, "XY" and count 3
        // becomes "aXYef", the gap closed by shiftLeft; a longer replacement overwrites count
        // bytes and inserts the rest one by one.
        int otherLen = other.length();
        int j;
        if (otherLen < count) {
            for (j = 0; j < otherLen; j++) {
                setByte(start + j, other.byteAt(j));
            }
            shiftLeft(start + otherLen, count - otherLen);
        } else {
            for (j = 0; j < count; j++) {
                setByte(start + j, other.byteAt(j));
            }
            for (j = count; j < otherLen; j++) {
                insertByte(start + j, other.byteAt(j));
            }
        }
    }

    public final void readFrom(SaveReader reader) {
        // A short length prefix comes first, and the array that is read replaces bytes as it is.
        short count = reader.readShort();
        bytes = null;
        bytes = (byte[]) reader.readByteArray(count);
    }

    // Reallocates in blocks of 16 bytes.
    private void ensureCapacity(int required) {
        if (required + 1 > capacity()) {
            byte[] oldValue = bytes;
            // Rounds text plus terminator up to the next 16-byte block above it: required 20 gives
            // 21 >> 4 = 1, then (1 + 1) << 4 = 32 bytes.
            bytes = new byte[(((required + 1) >> 4) + 1) << 4];
            StringUtil.copyCString(bytes, oldValue);
        }
    }

    public final void setBytes(byte[] source, int offset, int length) {
        // Setting from the string's own array does nothing, whatever offset and length are given.
        if (bytes == source) {
            return;
        }
        bytes = null;
        // The new array is exact: length text bytes and one terminator written at the last index.
        bytes = new byte[length + 1];
        StringUtil.copyBounded(bytes, source, 0, offset, length);
        bytes[capacity() - 1] = 0;
    }

    private int capacity() {
        return bytes.length;
    }

    public final int indexOf(byte value) {
        return indexOf(value, 0);
    }

    public final void removeAt(int index) {
        shiftLeft(index, 1);
    }

    public ByteString(byte[] source) {
        setBytes(source, 0, StringUtil.cStringLength(source));
    }

    public final boolean equals(Object obj) {
        if (obj instanceof ByteString) {
            return (contentEquals((ByteString) obj));
        }
        return false;
    }

    public ByteString(int v) {
        setIntValue(v);
    }

    public static ByteString cast(Object obj) {
        return (ByteString) obj;
    }

    public ByteString(ByteString other) {
        setBytes(other.bytes, 0, other.length());
    }

    public ByteString(ByteString other, int offset, int length) {
        setBytes(other.bytes, offset, length);
    }

    public ByteString(byte v) {
        setIntValue(v);
    }

    public ByteString(short v) {
        setIntValue(v);
    }

    public static ByteString ofByte(byte v) {
        return StringUtil.wrapBytes(new byte[] { v, 0 });
    }

    public final ByteString set(ByteString other) {
        setBytes(other.bytes, 0, other.length());
        return this;
    }

    public final ByteString append(ByteString other) {
        return appendBytes(other.bytes);
    }

    private ByteString appendBytes(byte[] source) {
        if (bytes == source) {
            // Appending the string to itself goes through a copy, so the source is not the array
            // being written.
            return appendBytes(new ByteString(this).bytes);
        }
        int myLength = length();
        int theirLength = StringUtil.cStringLength(source);
        ensureCapacity(myLength + theirLength);
        // theirLength + 1 carries the source's terminator over as well.
        StringUtil.copyBounded(bytes, source, myLength, 0, theirLength + 1);
        return this;
    }

    private ByteString concatBytes(byte[] source) {
        // The result is a new string; this one is left unchanged.
        ByteString newbytes = new ByteString(bytes);
        newbytes.appendBytes(source);
        return newbytes;
    }

    public final ByteString concat(ByteString other) {
        return concatBytes(other.bytes);
    }

    public final boolean contentEquals(ByteString other) {
        int length = length();
        // Lengths are compared first, then only the bytes before the terminator, so spare capacity
        // never affects the result.
        if (other.length() != length) {
            return false;
        }
        byte[] otherBytes = other.bytes;
        for (int x = 0; x < length; x++) {
            if (bytes[x] != otherBytes[x]) {
                return false;
            }
        }
        return true;
    }
}
