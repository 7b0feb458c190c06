/**
 * Describes frames cut from one sprite sheet, with eight shorts per frame in a ShortData table,
 * and draws one frame at a destination point. Each getter reads a single slot of a frame's block,
 * and readFrom loads the table and the sheet from a SaveReader. drawFrame turns the frame's offset
 * into a screen position, mirroring it on a flipped axis. It then draws either a plain region or,
 * when overscan or tile is set, a tiled draw that also receives the full frame size, the relative
 * offset, clx and cly.
 */
public final class FrameData {
	public ShortData table;
	public Sprite sheet;

	public final short getX0(int frameIndex) {
		return this.table.data[(frameIndex << 3) + 6];
	}

	public final short getY0(int frameIndex) {
		return this.table.data[(frameIndex << 3) + 7];
	}

	public final short getX1(int frameIndex) {
		return this.table.data[(frameIndex << 3) + 4];
	}

	public final short getY1(int frameIndex) {
		return this.table.data[(frameIndex << 3) + 5];
	}

	public final short getU0(int frameIndex) {
		return this.table.data[(frameIndex << 3)];
	}

	public final short getV0(int frameIndex) {
		return this.table.data[(frameIndex << 3) + 1];
	}

	public final short getU1(int frameIndex) {
		return this.table.data[(frameIndex << 3) + 2];
	}

	public final short getV1(int frameIndex) {
		return this.table.data[(frameIndex << 3) + 3];
	}

	public static FrameData cast(Object obj) {
		return (FrameData) obj;
	}

	/**
	 * 将指定编号的帧图像绘制到屏幕上
	 * 
	 * @param frame
	 *            帧图像编号
	 * @param surface
	 *            画布
	 * @param dstx
	 *            绘制的目标坐标
	 * @param dsty
	 * @param clx
	 * @param cly
	 * @param flipx
	 * @param flipy
	 * @param overscan
	 * @param tile
	 */
	public final void drawFrame(int frame, RenderSurface surface, short dstx,
			short dsty, short clx, short cly, boolean flipx, boolean flipy,
			boolean overscan, boolean tile) {
		int transform = FlagBits.withFlags(FlagBits.withMode(0xff,
				FlagBits.makeFlags(flipx, flipy)), overscan, tile);
		// Frames occupy eight consecutive shorts, so frame 3 starts at entry 24.
		final int i1 = frame << 3;
		// 将帧图像的偏移坐标转换为相对于要绘制的目标坐标。
		short ix;
		if (flipx) {
			// When mirrored, the offset is measured from the other edge. With slots 6, 4 and 2 set
			// to 32, 4 and 20 and dstx 100, ix is 100 + 32 - 4 - 20 = 108 rather than 104.
			ix = ((short) (dstx + this.table.data[i1 + 6]
					- this.table.data[i1 + 4] - this.table.data[i1 + 2]));
		} else {
			ix = ((short) (dstx + this.table.data[i1 + 4]));
		}
		short iy;
		if (flipy) {
			iy = ((short) (dsty + this.table.data[i1 + 7]
					- this.table.data[i1 + 5] - this.table.data[i1 + 3]));
		} else {
			iy = (short) (dsty + this.table.data[i1 + 5]);
		}

		if (!overscan && !tile) {
			surface.drawRegion(this.sheet, ix, iy, this.table.data[i1 + 0],
					this.table.data[i1 + 1], this.table.data[i1 + 2],
					this.table.data[i1 + 3], transform);
		} else {
			// 传入帧图像相对目标坐标(dstx,dsty)的偏移
			surface.drawTiled(this.sheet, this.table.data[i1 + 6],
					this.table.data[i1 + 7], ((short) (ix - dstx)),
					((short) (iy - dsty)), this.table.data[i1 + 0],
					this.table.data[i1 + 1], this.table.data[i1 + 2],
					this.table.data[i1 + 3], dstx, dsty, clx, cly, transform);
		}
	}

	public final int size() {
		return this.table.size();
	}

	public final void readFrom(SaveReader reader) {
		this.table = ShortData.of(reader.readObject((byte) 52, false,
				false));
		this.sheet = Sprite.castOf(reader.readObject((byte) 21, true,
				false));
	}
}
