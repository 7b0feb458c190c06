/**
 * UI component that draws one sprite over its own bounds, tinted by a three-value short palette
 * and optionally flipped; readFrom takes both from a SaveReader after the base component's fields.
 */
public final class ColorBox extends UiComponent {
	public short[] palette = ColorKey.newShortVector3();
	public boolean flipped;

	public final void setPalette(short[] newPalette) {
		// Marks the component dirty only when the palette contents differ, so setting the same
		// values again causes no redraw.
		if (!ColorKey.equalsShorts(newPalette, this.palette)) {
			ColorKey.copyShorts(newPalette, this.palette);
			this.markDirty();
		}

	}

	public final void readFrom(SaveReader reader) {
		super.readFrom(reader);
		// The flag comes before the palette and after the base fields; this order must match the
		// stream.
		this.flipped = reader.readBoolean();
		ColorKey.readShorts(reader, this.palette);
	}

	public final void paint(RenderSurface graphics) {
		drawSprite(graphics, this.left, this.top, this.width, this.height);
	}

	private void drawSprite(RenderSurface graphics, short u, short v, short width,
			short height) {
		graphics.drawAt(u, v, width, height, this.flipped, ColorKey.getX(
				this.palette), ColorKey.getY(this.palette),
				ColorKey.getZ(this.palette));
	}
}
