/**
 * Measures and draws single-byte text with a bitmap font. readFrom loads the font data, and
 * buildLookup maps character codes to rows of a glyph table that has 8 shorts per glyph. render
 * and process pass each character through normalizeChar and mapIndex; when header[0] exceeds 3
 * they also apply kerning pairs found by findPair. render draws through FrameData.drawFrame and
 * moves x along, while process sums the same advances without drawing. buildLookup must have run
 * before mapIndex can give real glyph rows.
 */
public final class TextLayout extends Operation {

    public final byte getId() {
        return header[2];
    }
	
    public final byte getType() {
        return header[1];
    }

    private byte getType2() {
        return header[0];
    }
	
	
	/**
	 * lookup[0] is the lowest code and lookup[1] the size of the code range; from index 2 each
	 * entry is the glyph row for a code, or -1.
	 */
	public short[] lookup = null;
	
	/**
	 * Kerning pairs with the packed code pair as first and the pixel offset as second; they must
	 * be sorted ascending by packed pair for findPair's binary search.
	 */
	public int[][] keys;
	
	public short keyCount;

    public byte[] header = null;

    public ShortData source;

    /**
     * lookup is sized from the stream but left all zero, so lookup[1] == 0 tells buildLookup it
     * has not run yet.
     */
    public final Operation readFrom(SaveReader reader) {
        source = ShortData.of(reader.readObject((byte)52, false, false));
        lookup = new short[reader.readIntValue()];
        header = reader.readByteArray(17);

        if (getType2() > 3) {
            keyCount = reader.readShort();
            // With keyCount 0, keys stays null and findPair's loop never runs.
            if (keyCount > 0)
                keys = new int[keyCount][];
            for (int i = 0; i < keyCount; i++)
                keys[i] = IntPair.cast(reader.readObject((byte)111, false, false));
        }
        return this;
    }
	
	
	// binary search for the character pair packed as (first << 16 | second)
	private int findPair(short r, short s)
  {
    // Only the low byte of each code is used, e.g. 65 and 86 pack as 65 << 16 | 86 = 4259926.
    int i = (r & 0xFF) << 16 | s & 0xFF;
    int j = 0;
    int k = keyCount - 1;
    while (j <= k) {
      // + binds tighter than >>, so this is (j + k) >> 1.
      int m = j + k >> 1;
      int n = IntPair.getFirst(keys[m]);
      if (i == n)
        return m;
      if (i < n)
        k = m - 1;
      else
        j = m + 1;
    }
    return -1;
  }
	
	
	
	
    /**
     * Glyph rows hold the character code at offset 7 and must be sorted by code, because the first
     * and last rows set the range. With codes 32 to 126, lookup[0] is 32, lookup[1] is 95 and code
     * 65 sits at lookup[35]. lookup needs at least range + 2 entries.
     */
    public final void buildLookup(short[] table, int dataLen)
    {
        if (lookup[1] == 0) {
            int j = table[7] & 0xFF;
            // - binds tighter than <<, so the index is (dataLen - 1) * 8 + 7, the code of the last
            // glyph.
            int k = table[((dataLen - 1 << 3) + 7)] & 0xFF;
            short[] lookup = this.lookup;
            for (int m = j; m <= k; m++)
                lookup[(2 + m - j)] = -1;
            for (int n = 0; n < dataLen; n++)
                lookup[(2 + (table[(n << 3) + 7] & 0xFF) - j)] = (short)n;
            lookup[0] = (short)j;
            lookup[1] = (short)(k - j + 1);
        }
    }

	/**
	 * Gives 255 for codes outside the range and also for gaps in it, since -1 masked with 0xFF is
	 * 255.
	 */
	private int mapIndex(byte code) {
		short v = (short) ((code & 0xFF) - (lookup[0] & 0xFF));
		return (v >= 0) && (v < (lookup[1] & 0xFF)) ? lookup[(2 + v)] & 0xFF
				: 255;
	}

	/**
	 * Line breaks and codes 29, 31 and 255 become 0, meaning not drawn; 30 and 160 (no-break
	 * space) become a space; 173 (soft hyphen) shows as '-' only at the end of the text.
	 */
	private byte normalizeChar(byte code, boolean is_last) {
		switch (code & 255) {
		case 10:
		case 13:
		case 29:
		case 31:
		case 255:
			code = 0;
			break;
		case 30:
		case 160:
			code = 32;
			break;
		case 173:
			code = (is_last) ? (byte) (45) : 0;
			break;
		}

		return code;
	}

	/**
	 * Uses the glyph row's offset 4 as an adjustment, offset 6 as the width and offset 7 as the
	 * code for drawFrame. With x 10, width 6 and adjustment 1, a first glyph is drawn at 9 and
	 * returns 16, while a later glyph is drawn at 10 and returns 17.
	 */
	private short advance(FrameData frame, RenderSurface sprite, int charIdx, short x, short y,
			boolean first) {

		short[] table = frame.table.data;

		int offset = charIdx << 3;
		short sourceX = table[offset + 6];

		short kerning = table[(offset + 4)];

		if (first)
			x -= kerning;

		frame.drawFrame(charIdx, sprite, x, y, sourceX, table[offset + 7], false,
				false, false, false);

		x += sourceX + kerning;
		return x;
	}

	/**
	 * A negative count means up to the end of the text; a count of 0 draws nothing.
	 */
	public final void render(FrameData frame, RenderSurface sprite, ByteString text, short x, short y,
			int index, int count) {
		if (count < 0)
			count = text.length() - index;

		if (count == 0)
			return;

		int idx = index;
		boolean is_first = true;

		// Each character is normalized one step ahead, so the pair offset to the next character
		// can be added right after drawing it; the last character is drawn after the loop.
		if (getType2() > 3) {
			int i = index + 1;
			byte current = text.byteAt(index);
			boolean bool = (count == 1);
			byte normalized = normalizeChar(current, bool);
			while (count > 1) {
				byte prev = normalized;
				current = text.byteAt(i++);
				// The next character is the last one when two are left, which decides how a soft
				// hyphen shows.
				bool = (count == 2);
				normalized = normalizeChar(current, bool);

				if (prev != 0) {
					int t = mapIndex(prev);
					if (t != 255) {
						x = advance(frame, sprite, t, x, y, is_first);
						is_first = false;

						// kerning between this character and the next one
						int k = findPair((short) prev, (short) normalized);
						if (k != -1)
							x += IntPair.getSecond(keys[k]);
					}
				}
				count--;
			}
			if (normalized != 0) {
				int t = mapIndex(normalized);
				if (t != 255) {
					advance(frame, sprite, t, x, y, is_first);
				}
			}
		} else {
			// count is positive here because of the earlier return, so the do-while body runs
			// safely.
			do {
				byte code = text.byteAt(idx);
				++idx;

				boolean is_last = (count == 1);
				count--;

				byte normalized = normalizeChar(code, is_last);
				if (normalized != 0) {
					int t = mapIndex(normalized);
					if (t != 255) {
						x = advance(frame, sprite, t, x, y, is_first);
						is_first = false;
					}
				}

			} while (count != 0);
		}
	}

    /**
     * Returns the pixel width of count characters from start without drawing, after dropping
     * undrawable trailing ones. skipSpacing applies only to the first character, and hasPrev is
     * passed on for the last one.
     */
    public final int process(FrameData frame, ByteString text, int start, int count, boolean hasPrev, boolean skipSpacing) {
        int i = 0;

        if (count < 0)
            count = text.length() - start;
        if (count > 0) {

            byte b;
            // drop trailing characters that cannot be drawn
            do {
                b = text.byteAt(start + count - 1);
            }
            while (((b == -1) || (b == 10) || (mapIndex(b) == 255)) && --count > 0);

            int index0 = start + 1;
            byte next = text.byteAt(start);

            while (count-- > 1) {
                b = next;
                next = text.byteAt(index0++);
                i += execute(frame, b, skipSpacing, false, hasPrev);

                if (getType2() > 3) {
                    short first = (short) normalizeChar(b, false);

                    boolean bool = (count == 1);
                    // Pairs are looked up with normalized codes, the same as in render, so the
                    // measured width matches the drawn width.
                    int j = findPair(first, (short) normalizeChar(next, bool));
                    if (j != -1)
                        i += (short) IntPair.getSecond(keys[j]);
                }
                skipSpacing = false;
            }

            i += execute(frame, next, skipSpacing, true, hasPrev);
        }
        return i;
    }

    /**
     * Undrawable codes give 0. The last character with hasPrev takes offset 2 in place of the
     * width at offset 6. The adjustment at offset 4 is added unless skipSpacing is set, so width 6
     * with adjustment 1 gives 7.
     */
    public final int execute(FrameData frameData, byte code, boolean skipSpacing, boolean isLast, boolean hasPrev)
    {
        short[] table = frameData.table.data;
        int ch = mapIndex(normalizeChar(code, isLast));
        int advance;
        if (ch == 255) {
            advance = 0;
        } else {
            int offset = ch << 3;

            if ((isLast) && (hasPrev))
                advance = table[(offset + 2)];
            else
                advance = table[(offset + 6)];
            if (!skipSpacing)
                advance += table[(offset + 4)];
        }
        return advance;
    }

    public TextLayout() {
        super();
        this.keys = null;
    }
}
