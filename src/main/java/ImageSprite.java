/*
 * Turns sprite pixel data into platform Image objects and shares them through a static cache keyed
 * by Crc32 checksums. Indexed data is expanded to ARGB through a palette of three bytes per entry,
 * with an optional transparent entry found by colour key. buildFlipped, buildRotated and
 * buildMirrored make sibling sprites from the same index data. Encoded image bytes go through
 * setImageData, which can splice a palette into the buffer before Image.createImage. readFrom and
 * copyWithFrames choose the indexed or the encoded path from the packed flag.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public class ImageSprite extends Sprite {
	/**
	 * Shared by all instances; this class only adds and looks up entries, so identical pixel data
	 * reuses one Image.
	 */
	private static Hashtable imageCache = new Hashtable();
	public Image image;

	public final Image getImage() { return image; }

	public final int getKind() { return super.getKind(); }

	public final void setIndexedPixels(byte[] indices, byte[] palette, short width, short height, int transparentIndex) {
		// Pixels are converted from the last index down. The transparent index becomes 0 (fully
		// clear); any other index i reads palette bytes 3i, 3i+1 and 3i+2 as red, green and blue
		// with alpha 255, so index 2 uses bytes 6, 7 and 8. With -1 no index matches, so every
		// pixel is opaque.
		boolean hasTransparent = transparentIndex != -1;
		int total = width * height;
		int[] argb = new int[total];
		int p = total;
		while (--p >= 0) {
			int idx = indices[p] & 255;
			if (idx == transparentIndex) {
				argb[p] = 0;
			} else {
				int b = idx * 3;
				argb[p] = 255 << 24 | (palette[b] & 255) << 16 | (palette[b + 1] & 255) << 8 | palette[b + 2] & 255;
			}
		}
		setRgbPixels(argb, width, height, hasTransparent);
	}

	public final void setRgbPixels(int[] argb, short width, short height, boolean alpha) {
		// Width goes into the upper bits of the key, so the same pixels at a different width get
		// their own entry; afterwards frameCount and typeCode hold width and height.
		Long key = new Long((long) width << 32 ^ Crc32.checksumInts(argb, 0, argb.length));
		if (!imageCache.containsKey(key)) {
			image = Image.createRGBImage(argb, width, height, alpha);
			imageCache.put(key, image);
		} else {
			image = (Image) imageCache.get(key);
		}
		this.frameCount = width;
		this.typeCode = height;
	}

	public final void setPixels(byte[] indices, byte[] palette, short width, short height) {
		setIndexedPixels(indices, palette, width, height, -1);
	}

	public final void setPixelsWithKey(byte[] indices, byte[] palette, short width, short height, short[] colorKey) {
		int keyIdx = -1;
		int count = palette.length / 3;
		// The first palette entry that matches all three colour key components becomes
		// transparent; no match leaves -1, giving a fully opaque image.
		for (int n = 0; n < count; n++) {
			if ((palette[n * 3] & 255) == ColorKey.getX(colorKey) && (palette[n * 3 + 1] & 255) == ColorKey.getY(colorKey) && (palette[n * 3 + 2] & 255) == ColorKey.getZ(colorKey)) {
				keyIdx = n;
				break;
			}
		}
		setIndexedPixels(indices, palette, width, height, keyIdx);
	}

	public final void buildFlipped(byte[] pixels, byte[] palette) {
		ImageSprite res = new ImageSprite();
		res.setSize(this.frameCount, (short) this.typeCode);
		byte[] d = res.data;
		// Reverses each row: sp starts at the row's last pixel and walks back, then jumps ahead by
		// twice the width to the next row's end. With width 3 the source order is 2,1,0,5,4,3.
		int sp = this.frameCount - 1;
		int dp = 0;
		for (int r = 0; r < this.typeCode; r++) {
			for (int c = 0; c < this.frameCount; c++) {
				d[dp++] = pixels[sp--];
			}
			sp += this.frameCount * 2;
		}
		if (isLocked()) {
			res.setPixelsWithKey(d, ByteUtil.identity(palette), (short) this.frameCount, (short) this.typeCode, this.palette);
		} else {
			res.setPixels(d, ByteUtil.identity(palette), (short) this.frameCount, (short) this.typeCode);
		}
		prev = res;
	}

	public final void buildRotated(byte[] pixels, byte[] palette) {
		ImageSprite res = new ImageSprite();
		res.setSize(this.frameCount, (short) this.typeCode);
		byte[] d = res.data;
		// Copies whole rows from last to first, turning the image upside down without reversing
		// any row.
		int sp = this.frameCount * (this.typeCode - 1);
		int dp = 0;
		for (int r = 0; r < this.typeCode; r++) {
			System.arraycopy(pixels, sp, d, dp, this.frameCount);
			sp -= this.frameCount;
			dp += this.frameCount;
		}
		if (isLocked()) {
			res.setPixelsWithKey(d, ByteUtil.identity(palette), (short) this.frameCount, (short) this.typeCode, this.palette);
		} else {
			res.setPixels(d, ByteUtil.identity(palette), (short) this.frameCount, (short) this.typeCode);
		}
		parent = res;
	}

	public final void buildMirrored(byte[] pixels, byte[] palette) {
		ImageSprite res = new ImageSprite();
		res.setSize(this.frameCount, (short) this.typeCode);
		byte[] d = res.data;
		// Copies the whole buffer backwards, which reverses both the row order and each row.
		int sp = this.frameCount * this.typeCode;
		int dp = 0;
		while (dp < this.frameCount * this.typeCode) {
			d[dp++] = pixels[--sp];
		}
		if (isLocked()) {
			res.setPixelsWithKey(d, ByteUtil.identity(palette), (short) this.frameCount, (short) this.typeCode, this.palette);
		} else {
			res.setPixels(d, ByteUtil.identity(palette), (short) this.frameCount, (short) this.typeCode);
		}
		next = res;
	}

	public final void copyFrom(Sprite frame) {
		this.frameCount = frame.frameCount;
		this.typeCode = frame.typeCode;
		this.flags = frame.flags;
		ColorKey.copyShorts(frame.palette, this.palette);
	}

	public final void copyWithFrames(Sprite frame, byte[] paletteBuf) {
		setPinned(frame.isPinned());
		setFocused(frame.isFocused());
		setHidden(frame.isHidden());
		// packed is set when any of the three variant flags is set. Packed data is decoded as
		// palette indices and each flagged variant is built; otherwise data is treated as encoded
		// image bytes.
		this.packed = isPinned() || isFocused() || isHidden();
		if (this.packed) {
			if (isLocked()) {
				setPixelsWithKey(frame.data, ByteUtil.identity(paletteBuf), (short) this.frameCount, (short) this.typeCode, this.palette);
			} else {
				setPixels(frame.data, ByteUtil.identity(paletteBuf), (short) this.frameCount, (short) this.typeCode);
			}
			if (isPinned()) { buildFlipped(frame.data, paletteBuf); }
			if (isFocused()) { buildRotated(frame.data, paletteBuf); }
			if (isHidden()) { buildMirrored(frame.data, paletteBuf); }
		} else {
			setImageData(frame.data, ByteUtil.identity(paletteBuf));
		}
		this.data = null;
	}

	/**
	 * Returns the offset just past the bytes read, so offsets can be chained through calls.
	 */
	public static int readBytes(SaveReader in, int count, byte[] buf, int off) {
		in.readBytes(buf, off, count);
		return off + count;
	}

	public final void setSize(short newWidth, short newHeight) {
		// When the size is unchanged, data keeps its old array and contents.
		if (this.frameCount == newWidth && this.typeCode == newHeight) { return; }
		this.data = null;
		this.frameCount = newWidth;
		this.typeCode = newHeight;
		this.data = new byte[this.typeCode * (short) getSize()];
	}

	public final void setImageData(byte[] zipData, byte[] paletteData) {
		if (paletteData != null) {
			// Zeroes bytes 33-34, writes the palette length minus 4 as a big-endian 16-bit value
			// into bytes 35-36 and copies the palette from byte 41, changing the caller's array.
			int tagLen = paletteData.length - 4;
			zipData[33] = 0;
			zipData[34] = 0;
			zipData[35] = (byte) (tagLen >>> 8);
			zipData[36] = (byte) (tagLen & 255);
			StringUtil.writeUtf16("", zipData, 37);
			System.arraycopy(paletteData, 0, zipData, 41, paletteData.length);
		}
		// The checksum is taken after the splice, so the same image bytes with different palettes
		// are cached separately.
		Long key = new Long(Crc32.checksumBytes(zipData, 0, zipData.length));
		Image img;
		if (!imageCache.containsKey(key)) {
			img = Image.createImage(zipData, 0, zipData.length);
			imageCache.put(key, img);
		} else {
			img = (Image) imageCache.get(key);
		}
		this.frameCount = (short) img.getWidth();
		this.typeCode = (short) img.getHeight();
		this.image = img;
	}

	public void readFrom(SaveReader in) {
		this.packed = in.readBoolean();
		// Packed records carry size, flags, an optional colour key, index data and a palette.
		// Variants are built only when not dirty, and data is kept only for selected sprites.
		if (this.packed) {
			this.frameCount = (short) in.readShort();
			this.typeCode = (short) in.readShort();
			this.flags = in.readIntValue();
			if (isLocked()) {
				ColorKey.readShorts(in, this.palette);
			}
			this.data = in.readByteArray(this.typeCode * getSize());
			byte[] pal = ByteUtil.asBytes(in.readObject((byte) 33, false, false));
			if (isLocked()) {
				setPixelsWithKey(this.data, ByteUtil.identity(pal), (short) this.frameCount, (short) this.typeCode, this.palette);
			} else {
				setPixels(this.data, ByteUtil.identity(pal), (short) this.frameCount, (short) this.typeCode);
			}
			if (isPinned() && !isDirty()) { buildFlipped(this.data, pal); }
			if (isFocused() && !isDirty()) { buildRotated(this.data, pal); }
			if (isHidden() && !isDirty()) { buildMirrored(this.data, pal); }
			if (!isSelected()) { this.data = null; }
		}
		if (!this.packed) {
			// rebuild the encoded image bytes around the data read from the stream
			int zipSize = in.readIntValue();
			short tw = (short) in.readShort();
			short th = (short) in.readShort();
			boolean keep = in.readBoolean();
			// Size trace: start at 33; tw>0 adds tw*3+12 (noticeSize is tw*3, then 12 more); th>0
			// adds th+12 and removes th+4 from zipSize; then 4+(zipSize-21)+14 is added. With
			// tw=th=0 and zipSize 100 this gives 33+4+79+14 = 130.
			int fileSize = 33;
			int noticeSize = tw * 3;
			if (tw > 0) { fileSize += noticeSize += 12; }
			if (th > 0) { fileSize += th + 12; zipSize -= th + 4; }
			fileSize += 4 + zipSize - 21 + 5 + 5 + 4;
			byte[] zipData = new byte[fileSize];
			int pos = 0;
			pos = readBytes(in, 17, zipData, StringUtil.writeUtf16("", zipData, pos));
			// The noticeSize bytes after the first block are skipped here and stay zero.
			int off = pos + noticeSize;
			// The th block gets two zero bytes, th as a big-endian 16-bit value, then th+4 bytes
			// from the stream.
			if (th > 0) {
				zipData[off++] = 0;
				zipData[off++] = 0;
				zipData[off++] = (byte) (th >>> 8);
				zipData[off++] = (byte) (th & 255);
				pos = off;
				off = readBytes(in, th + 4, zipData, StringUtil.writeUtf16("", zipData, pos));
			}
			int zipLen = zipSize - 21;
			pos = readBytes(in, 4, zipData, off);
			pos = StringUtil.writeUtf16("", zipData, pos);
			pos = readBytes(in, zipLen, zipData, pos);
			pos = StringUtil.writeUtf16("", zipData, pos);
			byte[] palData = ByteUtil.asBytes(in.readObject((byte) 33, false, false));
			if (palData != null) {
				setImageData(zipData, ByteUtil.identity(palData));
			} else {
				setImageData(zipData, null);
			}
			// keep decides whether the encoded buffer stays in data after the Image is made.
			this.data = keep ? zipData : null;
		}
	}
}
