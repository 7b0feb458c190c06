/*
 * Draws onto a MIDP Graphics object while honoring the clip area in the inherited x, y, width and
 * height fields. Rectangles are shifted by offsetX and offsetY, then intersected with that area
 * before filling; image regions are clipped to their own destination box.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GraphicsRenderer extends RenderSurface {
	public Graphics graphics;

	private void fillRect(int left, int top, int w, int h) {
		graphics.fillRect(left, top, w, h);
	}

	private void setClip(int left, int top, int w, int h) {
		graphics.setClip(left, top, w, h);
	}

	private int getColor() {
		return graphics.getColor();
	}

	private void setColorMasked(int color) {
		// The mask keeps only the low 24 color bits of a saved color.
		setColor(color & 16777215);
	}

	private void setColor(int color) {
		graphics.setColor(color);
	}

	private void setColorRgb(int red, int green, int blue) {
		setColorRgbInternal(red, green, blue);
	}

	private void setColorRgbInternal(int red, int green, int blue) {
		graphics.setColor(red, green, blue);
	}

	private void drawImageRegion(Image image, int srcX, int srcY, int w, int h, int transform, int destX, int destY, int anchor) {
		graphics.drawRegion(image, srcX, srcY, w, h, FlagBits.highBits(transform), destX, destY, anchor);
	}

	private void clipRect(int left, int top, int w, int h) {
		setClip(left, top, w, h);
	}

	public final void drawRegion(Sprite sprite, int destX, int destY, int srcX, int srcY, int w, int h, int transform) {
		// The clip limits drawing to the w by h destination box.
		clipRect(destX, destY, w, h);
		FlagBits.maxValue();
		// Anchor 20 is Graphics.TOP plus Graphics.LEFT, so destX and destY give the top-left
		// corner.
		drawImageRegion(sprite.getImage(), srcX, srcY, w, h, FlagBits.getMode(transform), destX, destY, 20);
	}

	public final void drawAtWithMode(short left, short top, short w, short h, boolean filled, int red, int green, int blue, int mode) {
		short screenLeft = (short) (left + offsetX);
		short screenTop = (short) (top + offsetY);
		FlagBits.maxValue();
		setColorRgb(red, green, blue);
		// When not filled, four one-pixel strips form the outline; for left 10, top 20, w 30 and h
		// 5 the bottom strip is at row 24 and the right one at column 39.
		if (!filled) {
			// outline: each edge is drawn only if it lies inside the clip area
			if (y <= screenTop) {
				drawClipped(screenLeft, screenTop, w, (short) 1);
			}

			if (x <= screenLeft) {
				drawClipped(screenLeft, screenTop, (short) 1, h);
			}

			if (y + height >= screenTop + h) {
				drawClipped(screenLeft, (short) (screenTop + h - 1), w, (short) 1);
			}

			if (x + width >= screenLeft + w) {
				drawClipped((short) (screenLeft + w - 1), screenTop, (short) 1, h);
			}
		} else {
			drawClipped(screenLeft, screenTop, w, h);
		}

	}

	/**
	 * Intersects the rectangle with the clip area before clipping and filling. For clip x 0 and
	 * width 100, a rectangle starting at 90 with width 20 has its right edge cut from 110 to 100,
	 * giving width 10.
	 */
	private void drawClipped(short left, short top, short w, short h) {
		int clipRight = x + width;
		int right = left + w;
		int clipBottom = y + height;
		int bottom = top + h;
		if (x > left) {
			left = x;
		}

		if (y > top) {
			top = y;
		}

		if (clipRight < right) {
			right = clipRight;
		}

		if (clipBottom < bottom) {
			bottom = clipBottom;
		}

		short clippedWidth = (short) (right - left);
		short clippedHeight = (short) (bottom - top);
		clipRect(left, top, clippedWidth, clippedHeight);
		fillRect(left, top, clippedWidth, clippedHeight);
	}

	public GraphicsRenderer(int[] data) {
		super(data);
	}

	public final void setFrameData(short[] color) {
		short left = RectUtil.getX(DisplayHolder.getScreenBounds());
		short top = RectUtil.getY(DisplayHolder.getScreenBounds());
		short w = RectUtil.getWidth(DisplayHolder.getScreenBounds());
		short h = RectUtil.getHeight(DisplayHolder.getScreenBounds());
		// The current color is saved so the full-screen fill does not change the color later draws
		// use.
		int previousColor = getColor();
		clipRect(left, top, w, h);
		setColorRgb(ColorKey.getX(color), ColorKey.getY(color), ColorKey.getZ(color));
		fillRect(left, top, w, h);
		setColorMasked(previousColor);
	}
}
