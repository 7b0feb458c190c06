// Shows frame `index` of a FrameData strip while enabled.
public final class TileWindow extends UiComponent {
	public FrameData table;
	public int index;
	public boolean enabled;

	public static TileWindow castOf(Object obj) {
		return (TileWindow) obj;
	}

	public final void setTable(FrameData table) {
		// Each setter calls markDirty only when the value changes; setting the same table, index
		// or flag again does not.
		if (this.table != table) {
			this.table = table;
			this.markDirty();
		}
	}

	public final void setIndex(int index) {
		if (this.index != index) {
			this.index = index;
			this.markDirty();
		}
	}

	public final void setEnabled(boolean enabled) {
		if (this.enabled != enabled) {
			this.enabled = enabled;
			this.markDirty();
		}
	}

	public final void paint(RenderSurface renderer) {
		// Draws nothing while disabled or without a table; the frame fills the component's bounds
		// with all four flags false.
		if (this.enabled && this.table != null) {
			this.table.drawFrame(this.index, renderer, this.left, this.top,
					this.width, this.height, false, false, false, false);
		}
	}

	public final void readFrom(SaveReader reader) {
		// The stream holds the superclass fields first, then the table object (type 37), a short
		// index and a boolean.
		super.readFrom(reader);
		this.table = FrameData.cast(reader.readObject((byte) 37, true,
				false));
		this.index = reader.readShort();
		this.enabled = reader.readBoolean();
	}
}
