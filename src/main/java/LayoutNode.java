/**
 * Keeps child components in a singly linked list (firstChild, lastChild, and each child's sibling
 * link) and draws them through a scrolled view that can also be clipped. paint moves the surface
 * by the node's position minus its offsetX/offsetY scroll offsets, narrows the clip when
 * clipToBounds is set, and then paints the visible children in list order. setPosition2, moveBy
 * and alignTo change the scroll offsets and mark the node dirty. alignTo uses computeOffset to
 * find how far to scroll so that a descendant comes into view. addLast, removeChild and moveToEnd
 * keep firstChild and lastChild consistent with the sibling chain.
 */
public class LayoutNode extends UiComponent {
	public UiComponent firstChild;
	public UiComponent lastChild;
	public byte kind;
	public short offsetX;
	public short offsetY;
	public boolean clipToBounds;

	/**
	 * kind stays at -1 until readFrom loads a stored value.
	 */
	public LayoutNode() {
		this.kind = -1;
	}

	public static LayoutNode fromObject(final Object o) {
		return (LayoutNode) o;
	}

	public void paint(final RenderSurface g) {
		// Children are placed in content coordinates, so the origin moves by the node's position
		// less its scroll offset. The same amounts are undone at the end of paint.
		final short n = (short) (this.left - this.offsetX);
		final short n2 = (short) (this.top - this.offsetY);

		g.shift(n, n2);

		if (this.clipToBounds) {
			final short baseX = g.getBaseX();
			final short baseY = g.getBaseY();
			final short width = g.getWidth();
			final short height = g.getHeight();
			short offsetX = this.offsetX;
			short offsetY = this.offsetY;
			final short width2 = this.width;
			// n3 and n5 are the right and bottom edges of the current area. n4 and n6 are the
			// edges of the node's content window, which starts at its scroll offset.
			int n3 = baseX + width;
			int n4 = offsetX + width2;
			int n5 = baseY + height;
			int n6 = offsetY + this.height;
			// intersect the current clip with this node's visible area
			if (baseX > offsetX) {
				offsetX = baseX;
			}
			if (baseY > offsetY) {
				offsetY = baseY;
			}
			if (n3 < n4) {
				n4 = n3;
			}
			if (n5 < n6) {
				n6 = n5;
			}
			// Example: an area of (0,0,100,100), offsets (10,20) and a node 50 by 200 give x from
			// 10 to 60 and y from 20 to 100, so the clip is 50 by 80. If either size is zero or
			// less, no child is drawn.
			final short clipWidth = (short) (n4 - offsetX);
			final short clipHeight = (short) (n6 - offsetY);
			if (clipWidth > 0 && clipHeight > 0) {
				g.setPosition(offsetX, offsetY, clipWidth, clipHeight);
				this.drawChildren(g);
				// The previous area is put back so that siblings painted later are not clipped to
				// this node.
				g.setPosition(baseX, baseY, width, height);
			}
		} else {
			this.drawChildren(g);
		}

		g.shift((short) (-n), (short) (-n2));
	}

	/**
	 * Sets absolute scroll offsets, whereas moveBy adds to them.
	 */
	public final void setPosition2(final short offsetX, final short offsetY) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		super.markDirty();
	}

	public final void moveBy(final short n, final short n2) {
		this.offsetX += n;
		this.offsetY += n2;
		super.markDirty();
	}

	/**
	 * Scrolls by the smallest delta that computeOffset finds for uiComponent. b picks which edge
	 * wins when the component is larger than this node.
	 */
	public final void alignTo(final UiComponent uiComponent, final boolean b) {
		final short[] shortPair = ShortPairs.newPair();
		this.computeOffset(shortPair, uiComponent, b);
		this.moveBy(ShortPairs.getFirst(shortPair), ShortPairs.getSecond(shortPair));
	}

	/**
	 * Children are notified before this node. The event carries 1 when b is true and 0 otherwise.
	 */
	public final void onHide(final boolean b) {
		for (UiComponent sibling = this.firstChild; sibling != null; sibling = sibling.sibling) {
			sibling.onHide(b);
		}
		super.onHide(b);
		int flag = 0;
		if (b) flag = 1;	
		dispatchEvent(this, -122, flag);
	}

	/**
	 * The field order must match the writer: base fields, offsets, clip flag, kind, then a child
	 * count followed by that many objects. Each object is attached to this node through setParent.
	 */
	public void readFrom(final SaveReader saveReader) {
		super.readFrom(saveReader);
		this.offsetX = saveReader.readShort();
		this.offsetY = saveReader.readShort();
		this.clipToBounds = saveReader.readBoolean();
		this.kind = saveReader.readByte();
		for (short short1 = saveReader.readShort(), n = 0; n < short1; ++n) {
			UiComponent.cast(saveReader.readObject((byte) 67, true, false)).setParent(this);
		}
	}

	public final void drawChildren(final RenderSurface sprite2) {
		for (UiComponent uiComponent = this.firstChild; uiComponent != null; uiComponent = uiComponent.sibling) {
			if (uiComponent.visible) {
				uiComponent.paint(sprite2);
			}
		}
	}

	/**
	 * With zero or one child, lastChild equals firstChild and nothing changes. Otherwise the child
	 * is unlinked and appended, so drawChildren paints it last. It must already be a child.
	 */
	public final void moveToEnd(final UiComponent uiComponent) {
		if (this.lastChild != this.firstChild) {
			this.removeChild(uiComponent);
			this.addLast(uiComponent);
		}
	}

	/**
	 * n must be from 0 to the child count minus one. Each step follows one sibling link.
	 */
	public final UiComponent childAt(final int n) {
		UiComponent sibling = this.firstChild;
		for (int i = 0; i < n; ++i) {
			sibling = sibling.sibling;
		}
		return sibling;
	}

	public final void addLast(final UiComponent uiComponent) {
		final UiComponent lastChild = this.lastChild;
		// Clearing sibling ends the chain at the new last child, even if the component was linked
		// somewhere before.
		uiComponent.sibling = null;
		if (lastChild != null) {
			lastChild.sibling = uiComponent;
		} else {
			this.firstChild = uiComponent;
		}
		this.lastChild = uiComponent;
		uiComponent.markDirty();
	}

	/**
	 * uiComponent must be in this list, and its predecessor is found by a linear scan. If it was
	 * last, lastChild moves back to that predecessor. If it was first, firstChild moves to its
	 * successor. The parent field is not touched here.
	 */
	public final void removeChild(final UiComponent uiComponent) {
		final UiComponent sibling = uiComponent.sibling;
		final UiComponent previousSibling = this.previousSibling(uiComponent);
		if (sibling == null) {
			this.lastChild = previousSibling;
		}
		if (previousSibling != null) {
			previousSibling.sibling = sibling;
		} else {
			this.firstChild = sibling;
		}
		uiComponent.sibling = null;
		uiComponent.markDirty();
	}

	/**
	 * Returns null for the first child. If uiComponent is not in the list, the scan runs to the
	 * end and returns the last child.
	 */
	public final UiComponent previousSibling(final UiComponent uiComponent) {
		UiComponent sibling = null;
		for (UiComponent sibling2 = this.firstChild; sibling2 != null && uiComponent != sibling2; sibling2 = sibling2.sibling) {
			sibling = sibling2;
		}
		return sibling;
	}

	/**
	 * Writes into shortPair the scroll delta that brings uiComponent inside this node's window.
	 * The loop adds each intermediate container's position minus its scroll offset. n3/n4 are then
	 * the component's left/top relative to the window, and n5/n6 are how far its right/bottom
	 * edges pass the window's. If this node is not an ancestor, the result is (0,0).
	 */
	public final void computeOffset(final short[] shortPair, final UiComponent uiComponent, final boolean b) {
		final LayoutNode parent = uiComponent.parent;
		int n = 0;
		int n2 = 0;
		LayoutNode parent2;
		for (parent2 = parent; parent2 != null && parent2 != this; parent2 = parent2.parent) {
			n += (parent2.left - parent2.offsetX);
			n2 += (parent2.top - parent2.offsetY);
		}
		if (parent2 == null) {
			ShortPairs.setFirst((short) 0, shortPair);
			ShortPairs.setSecond((short) 0, shortPair);
			return;
		}
		int n3 = n + uiComponent.left - this.offsetX;
		int n4 = n2 + uiComponent.top - this.offsetY;
		final int n5 = n3 + uiComponent.width - this.width;
		final int n6 = n4 + uiComponent.height - this.height;
		int n8;
		if (uiComponent.width > this.width) {
			n8 = 1;
		} else {
			n8 = 0;
		}
		int n9;
		if (uiComponent.height > this.height) {
			n9 = 1;
		} else {
			n9 = 0;
		}
		int n10 = 0;
		int n11 = 0;
		// A component wider than the window can't fit, so b chooses between aligning its right
		// edge (n5) or its left edge (n3). Otherwise n3 < 0 and n5 > 0 can't both hold, since n5 -
		// n3 is the width difference, which is not positive here.
		if (n8 != 0) {
			if (b) {
				n10 = n5;
			} else {
				n10 = n3;
			}
		} else {
			// Example: window width 100, offsetX 0, and a direct child at left 150 with width 30.
			// Then n3 = 150 and n5 = 80, so the delta is 80, and after moveBy the child spans 70
			// to 100.
			if (n3 < 0) {
				n10 = n3;
			}
			if (n5 > 0) {
				n10 = n5;
			}
		}
		if (n9 != 0) {
			if (b) {
				n11 = n6;
			} else {
				n11 = n4;
			}
		} else {
			if (n4 < 0) {
				n11 = n4;
			}
			if (n6 > 0) {
				n11 = n6;
			}
		}
		ShortPairs.setFirst((short) n10, shortPair);
		ShortPairs.setSecond((short) n11, shortPair);
	}
}
