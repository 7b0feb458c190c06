/**
 * Shows a marker card from a resource slot: load requests the slot, loadSlot takes entry 0 as the
 * card once available, and release hides, detaches and frees it.
 */
public final class SelectionMarker {
	public UiComponent card;
	public ResourceSlot holder;

	public final void setVisible(boolean visible) {
		if (card != null) {
			card.setVisible(visible);
		}

	}

	/**
	 * The card is hidden and detached only when the slot is ready; the slot is released either
	 * way.
	 */
	public final void release() {
		if (holder != null) {
			if (holder.isReady()) {
				setVisible(false);
				attach(null);
			}

			ResourceManager.releaseSlot(holder);
			holder = null;
			card = null;
		}

	}

	public final boolean isLoaded() {
		return ResourceManager.isLoaded(holder);
	}

	public final void load() {
		holder = ResourceManager.getSlot(229383);
	}

	public final void attach(LayoutNode parent) {
		if (card != null) {
			card.setParent(parent);
		}

	}

	public final void onDrop(UiComponent target, UiComponent dragged) {
		if (target instanceof Card) {
			byte kind = ((Card) target).kind;
			// Only these card kinds move the marker; target absolute Y 100, height 40 and card
			// height 20 place it at 110, with x 0.
			if (kind == -1 || kind == 6 || kind == 5 || kind == 3 || kind == 4 || kind == 2 || kind == -3 || kind == 7 || kind == -4) {
				// center the card vertically on the target
				short top = (short) (target.getAbsoluteY() + (target.height - card.height) / 2);
				card.setPosition((short) 0, top);
				dragged.bringToFront();
			}
		}

	}

	public final void loadSlot() {
		card = UiComponent.cast(holder.source.getValue(0));
	}
}
