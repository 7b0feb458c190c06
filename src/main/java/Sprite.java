/*
 * Abstract image record whose subclasses supply the Image. It holds a frame count, type code,
 * palette, raw bytes and prev/parent/next links. A flags int stores one state per bit for bits 1
 * to 32, read and partly written through the private hasFlag and setFlag helpers.
 */
import javax.microedition.lcdui.Image;

public abstract class Sprite {
	public short frameCount;
	public short typeCode;
	public int flags;
	public short[] palette = ColorKey.newShortVector3();
	public byte[] data;
	public boolean packed;
	public Sprite prev;
	public Sprite parent;
	public Sprite next;

	public abstract Image getImage();

	public static Sprite castOf(Object obj) {
		return (Sprite) obj;
	}

	// the class number readers pass for an image (21)
	public int getKind() {
		return 21;
	}

	public final int getSize() {
		return this.frameCount;
	}

	private boolean hasFlag(int bit) {
		// True when any bit of the mask is set; every caller here passes a single bit.
		return (this.flags & bit) != 0;
	}

	private void setFlag(int bit, boolean on) {
		if (on) {
			this.flags |= bit;
		} else {
			// Clears only that bit and keeps the others, so flags 13 with bit 4 cleared gives 9.
			this.flags &= ~bit;
		}
	}

	public final boolean isLocked() {
		return hasFlag(1);
	}

	public final boolean isPinned() {
		return hasFlag(2);
	}

	public final boolean isFocused() {
		return hasFlag(4);
	}

	public final boolean isHidden() {
		return hasFlag(8);
	}

	public final boolean isSelected() {
		return hasFlag(16);
	}

	public final boolean isDirty() {
		return hasFlag(32);
	}

	/**
	 * Bits 1, 16 and 32 have readers but no setter among these methods.
	 */
	public final void setPinned(boolean on) {
		setFlag(2, on);
	}

	public final void setFocused(boolean on) {
		setFlag(4, on);
	}

	public final void setHidden(boolean on) {
		setFlag(8, on);
	}
}
