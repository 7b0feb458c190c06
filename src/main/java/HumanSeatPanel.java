/**
 * Seat panel whose button text shows the bound player's count; on disposal it borrows a resource
 * slot for view setup and releases it before the base disposal.
 */
public final class HumanSeatPanel extends SeatPanel {
	public HumanSeatPanel(byte n) {
		super(n);
	}

	public final void onDispose() {
		ResourceSlot slot = ResourceManager.getSlot(1114146);
		SaveReader reader = slot.source;
		setupViews(0x80, 0x53);
		reader.getValue(0xA3);
		ResourceManager.releaseSlot(slot);
		super.onDispose();
	}

	public final void refresh() {
		super.refresh();
	}

	public final void bindPlayer(PokerPlayer playerStats) {
		this.button.setText(new ByteString(playerStats.count));
	}
}
