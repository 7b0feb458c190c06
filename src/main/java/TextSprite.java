/**
 * Draws a ByteString in a font, either as one measured run or, when wrapping is on, as lines
 * broken to the component's width. updateLayout is the single layout step. Without wrapping it
 * trims trailing blanks unless keepTrailingSpaces is set, and stores one width in offsets. With
 * wrapping it runs layoutLines into a cache, packs each row's start and end into widths, stores
 * per-line widths in offsets, and sets maxLines and the height. paint hands these arrays to the
 * render surface.
 */
public final class TextSprite extends UiComponent {

	public int[] widths;
	public ByteString text;
	public int length;
	public Layout font;
	public boolean keepTrailingSpaces;
	public byte align;
	public short maxLines;
	public short[] offsets;
	public short lastWidth;
	public short line;
	public boolean wrapping;

	public TextSprite() {
		this.align = 0;
		this.text = new ByteString();
		this.maxLines = 1;
	}

	public final void setAlign(byte newAlign) {
		if (this.align != newAlign) {
			this.align = newAlign;
			this.markDirty();
		}

	}

	private void applyText(ByteString text) {
		this.text = text;
		this.length = this.text.length();
		this.updateLayout();
		this.setLine(0);
	}

	public final void setText(ByteString bytes) {
		this.applyText(bytes);
	}

	public final void setFont(Layout n) {
		if (this.font != n) {
			this.font = n;
			if (n == null) {
				return;
			}
			this.updateLayout();
			this.markDirty();
		}
	}

	public static TextSprite cast(Object value) {
		return (TextSprite) value;
	}

	public final void setWrapping(boolean flag) {
		if (flag != this.wrapping) {
			this.wrapping = flag;
			this.updateLayout();
			this.markDirty();
		}
	}

	public final void onBoundsChanged() {
		if (this.wrapping && this.lastWidth != this.width) {
			this.updateLayout();
		}
	}

	private void setLine(int requested) {
		short actual = 0;
		// Clamps to 0..maxLines-1. With maxLines 3, a request of 5 becomes 2 and -1 becomes 0;
		// when maxLines is 0, any non-negative request is kept.
		if (requested < 0) {
			actual = 0;
		} else if (requested >= this.maxLines && this.maxLines > 0) {

			actual = (short) (this.maxLines - 1);
		} else {
			actual = (short) requested;
		}
		this.line = actual;
		this.markDirty();
	}

	public final short getLineHeight() {
		return (short) this.font.getType();
	}

	public final void readFrom(SaveReader reader) {
		super.readFrom(reader);
		// Reads the text, the font, align, one discarded short and then the wrap flag, in stream
		// order. Layout runs last so that it sees all of them.
		this.text = null;
		this.text = ByteString.cast(reader.readObject((byte) 35, false,
				false));
		this.length = this.text.length();
		this.font = Layout.fromObject(reader.readObject((byte) 36,
				false, false));
		this.align = reader.readByte();
		reader.readShort();
		this.wrapping = reader.readBoolean();
		this.updateLayout();
	}

	public final void paint(RenderSurface graphics) {
		final ByteString text = this.text;
		final Layout font = this.font;
		if (!text.isEmpty() && font != null) {
			if (this.wrapping && this.maxLines > 1) {
				graphics.drawTiles(text, this.widths, this.maxLines, this.left,
						this.top, this.width, this.height, this.line, font,
						this.align, this.offsets);
			} else {
				graphics.drawFrame(text, this.left, this.top, this.width,
						this.height, font, this.align, 0, this.length,
						this.offsets[0]);
			}
		}
	}

	public final void onVisibilityChanged() {
		if (this.visible && this.wrapping) {
			this.markDirty();
		}

		super.onVisibilityChanged();
	}

	/**
	 * 计算单行文本的宽度，必要时先去掉行尾的空白字符
	 */
	private void measureLines(boolean ishint) {
		final ByteString text = this.text;
		int len = this.length;
		short[] a;
		if (text != null && this.font != null) {
			if (!this.keepTrailingSpaces) {
				// Trailing 0x20 and 0x1D bytes are cut from length itself, so later draws stop
				// before them. A four-byte text ending in two spaces keeps length 2.
				while (len > 0
						&& (text.byteAt(len - 1) == 0x20 || text
								.byteAt(len - 1) == 0x1D)) {
					--len;
				}
				this.length = len;
			}
			a = new short[] { ((short) this.font.measure(text, 0, len, ishint)) };
			this.offsets = a;
		} else if (text == null) {
			this.length = 0;
		}
	}

	private void updateLayout() {
		if (!this.wrapping) {
			maxLines = 1;
			measure();
			return;
		}
		short boxWidth = this.width;
		final Layout font = this.font;
		if (boxWidth != 0 && font != null) {
			final IntList cache = new IntList(192, 192);
			final int lines = this.layoutLines(font, boxWidth, cache);
			// 每项低 16 位为行首索引，高 16 位为行尾索引
			final int[] ranges = new int[lines + 1];
			// For example, start 12 and end 30 pack to (30 << 16) | 12. The extra last entry
			// carries the sentinel end -1, so its high half is 0xFFFF.
			for (int row = 0; row <= lines; row++) {
				ranges[row] &= 0xffff0000;
				ranges[row] |= ((short) getStart(cache, row));
				ranges[row] &= 0xffff;
				ranges[row] |= getSpan(cache, row) << 16;
			}

			final short[] extras = new short[lines];
			for (int row = 0; row < lines; row++) {
				extras[row] = ((short) getExtra(cache, row));
			}

			widths = ranges;
			offsets = extras;
			lastWidth = boxWidth;
			maxLines = ((short) lines);
			// Height is the number of lines times the line height, minus the font id byte: 3 lines
			// of height 12 with id 2 give 34.
			setSize(boxWidth,
					((short) (lines * getLineHeight() - fontMetric())));
		}
	}

	private void measure() {
		measureLines(true);
	}

	/**
	 * 确保文本行的布局缓存包含了前n行的排版信息
	 * 
	 * @param cache
	 *            布局缓存
	 * @param lines
	 *            已排版的行数
	 */
	private static void ensureRows(IntList cache, int lines) {
		// The cache only grows, to the larger of its current count and lines * 3.
		// ensureRows(cache, 2) on an empty cache gives a size of 6.
		int i = cache.count();
		final int j = lines * 3;
		if (i <= j) {
			i = j;
		}

		cache.resize(i);
	}

	/**
	 * 返回排版缓存中的指定字段的位置
	 */
	private static int cellIndex(int main, byte field) {
		return (main * 3) + field;
	}

	/**
	 * 返回文本段的开始索引
	 * 
	 * @param n
	 *            布局缓存
	 * @param main
	 *            第main行
	 */
	private static int getStart(IntList n, int main) {
		return n.get(cellIndex(main, (byte) 0));
	}

	/**
	 * 设置文本段的开始索引
	 */
	private static void setStart(IntList cache, int main, int value) {
		cache.set(value, cellIndex(main, (byte) 0));
	}

	/**
	 * 返回指定段的结尾索引
	 */
	private static int getSpan(IntList cache, int main) {
		return cache.get(cellIndex(main, (byte) 1));
	}

	/**
	 * 设置文本段的结尾索引
	 */
	private static void setSpan(IntList cache, int main, int value) {
		cache.set(value, cellIndex(main, (byte) 1));
	}

	/**
	 * 取行的宽度
	 * 
	 * @param n
	 *            逐段布局缓存
	 * @param main
	 *            段落号
	 */
	private static int getExtra(IntList n, int main) {
		return n.get(cellIndex(main, (byte) 2));
	}

	/**
	 * 设置行的宽度
	 */
	private static void setExtra(IntList cache, int main, int value) {
		cache.set(value, cellIndex(main, (byte) 2));
	}

	/**
	 * 字库提供的行高修正量
	 */
	private byte fontMetric() {
		return this.font.getId();
	}

	/**
	 * 逐行布局算法，结果写入布局缓存。
	 * 
	 * @param font
	 *            字库
	 * @param width
	 *            文本的绘图范围
	 * @param cache
	 *            排版结果的缓存
	 * @return 返回排版的文本行数
	 */
	private int layoutLines(Layout font, int width, IntList cache) {
		final ByteString text = this.text;
		short result = 1;
		// breakLevel ranks the best break candidate on this line, where lower is stronger: 4 means
		// none, 3 is after a flag-32 byte, 2 is between a flag-4 and a flag-2 byte, 1 is after
		// flag-8 bytes, and 0 is forced. A new candidate replaces only one of its own level or
		// higher, while flag-16 bytes always force a break.
		int breakLevel = 4;
		short breakPos = -1;
		int lineWidth = 0;
		int breakWidth = 0;
		int afterCr = 0;
		short dropCount = 0;
		ensureRows(cache, 2);
		setStart(cache, 0, 0);
		short pos = 0;
		byte curByte = text.byteAt(0);
		int curDesc = CharTypes.getCharClass(curByte);
		// Empty text still yields one empty line: row 0 ends at 0, the sentinel follows at row 2,
		// and the method returns 1.
		if (curByte == 0) {
			setSpan(cache, 0, 0);
			setStart(cache, 1, 1);
			result = 2;
		}
		while (curByte != 0) {
			final byte lastByte = curByte;
			final int lastDesc = curDesc;
			curByte = text.byteAt(pos + 1);
			curDesc = CharTypes.getCharClass(curByte);
			boolean fits = true;
			final int probe = lineWidth
					+ font.runOp(lastByte, lineWidth == 0, true);
			// probe measures the byte with runOp's last argument set to true. A byte that lands
			// exactly on the width fits only if the next byte has flag 8.
			if (probe > width) {
				fits = false;
			} else if (probe == width) {
				fits = CharTypes.hasFlag8(curDesc);
			}
			lineWidth += font.runOp(lastByte, lineWidth == 0, false);

			boolean foundBreak = false;

			// 后续2byte为回车换行
			if (lastByte == 0xd && curByte == 0xa) {
				// The CR of a CR LF pair skips break handling, so if the LF has flag 16, its
				// forced break drops both bytes.
				afterCr = 1;
			} else {
				if (CharTypes.hasFlag16(lastDesc)) {
					final short count = (short) (1 + (afterCr != 0 ? 1 : 0));
					if (breakLevel == 1 && breakPos == pos - count) {
						dropCount += count;
					} else {
						dropCount = count;
					}
					breakLevel = 0;
					foundBreak = true;
				} else if (breakLevel >= 1 && CharTypes.hasFlag8(lastDesc)) {
					// A softHyphen byte counts as a candidate only when it fits, and it stays
					// visible with drop 0; other flag-8 bytes are dropped.
					final boolean softHyphen = lastByte == -83;
					if (!softHyphen || fits) {
						final int drop = softHyphen ? 0 : 1;
						if (breakLevel == 1 && breakPos == pos - 1) {
							dropCount += drop;
						} else {
							dropCount = (short) drop;
						}
						breakLevel = 1;
						foundBreak = true;
					}
				} else if (breakLevel >= 3 && CharTypes.hasFlag32(lastDesc)) {
					breakLevel = 3;
					dropCount = 1;
					foundBreak = true;
				}

				if (fits) {
					if (breakLevel >= 2 && CharTypes.hasFlag4(lastDesc)
							&& CharTypes.hasFlag2(curDesc)) {
						breakLevel = 2;
						dropCount = 0;
						foundBreak = true;
					}
					if (breakLevel != 0 && curByte == 0) {
						breakLevel = 0;
						if (!foundBreak) {
							dropCount = 0;
						}
						foundBreak = true;
					}
				} else if (breakLevel == 4) {
					breakPos = (short) (pos - 1);
					breakWidth = lineWidth
							- font.runOp(lastByte, lineWidth == 0, false);
				}
				if (foundBreak) {
					breakPos = pos;
					breakWidth = lineWidth;
				}
				// Worked case, assuming every byte measures 10, the space has flag 8 and the width
				// is 35. In "ab cd" the byte c overflows and the space is dropped. Row 0 ends at
				// index 1 with width 20, and row 1 starts at 3.
				if (breakLevel == 0 || !fits) {
					// 回退到断行位置，去掉行尾不显示的字符
					pos = breakPos;
					byte backByte = text.byteAt(breakPos);
					while ((pos - dropCount) < breakPos) {
						breakWidth -= font.runOp(backByte, breakWidth == 0,
								false);
						breakPos--;
						if (breakPos >= 0) {
							backByte = text.byteAt(breakPos);
						}
					}
					if (breakPos > getStart(cache, result - 1)) {
						final int trimmed = breakWidth
								- font.runOp(backByte, breakWidth == 0, false);
						breakWidth = trimmed
								+ font.runOp(backByte, trimmed == 0, true);
					}
					ensureRows(cache, result + 1);
					setExtra(cache, result - 1, breakWidth);
					// span is the inclusive index of the last kept byte. The next row starts after
					// the whole break, dropped bytes included.
					setSpan(cache, result - 1, breakPos);
					setStart(cache, result, pos + 1);
					result++;
					curByte = text.byteAt(pos + 1);
					curDesc = CharTypes.getCharClass(curByte);
					breakPos = -1;
					lineWidth = 0;
					afterCr = 0;
					breakLevel = 4;
					dropCount = 0;
				}
			}
			pos++;
		}

		// A sentinel row after the last line stores the end position and span -1; updateLayout
		// packs it as the final ranges entry.
		ensureRows(cache, result + 1);
		setStart(cache, result, pos);
		setSpan(cache, result, -1);

		return result - 1;
	}
}
