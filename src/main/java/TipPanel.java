/**
 * Popup of kind 17 that shows one text from a second resource slot, chosen by kind3 and laid out
 * as a row in item group 5 of its main resource. start acquires both slots once, and buildContent
 * and refreshView need them loaded. cleanup releases the second slot after the base cleanup.
 */
public final class TipPanel extends Popup {
	public byte kind3;
	public int count;
	public ResourceSlot target;

	public final void cleanup() {
		super.cleanup();
		if (this.target != null) {
			ResourceManager.releaseSlot(this.target);
			this.target = null;
		}
	}

	public TipPanel(Scene level, ButtonHolder card1, ButtonHolder card2,
			byte kind, int count) {
		super(level, card1, card2, (byte) 17);
		this.kind3 = kind;
		this.count = count;
	}

	public final int getPosA() {
		return this.count;
	}

	public final void buildContent() {
		ItemGroup panel = ItemGroup
				.cast(this.resource.source.getValue(5));
		ByteString bytes = ByteString.cast(this.target.source.getValue(0
				+ this.kind3));
		RowLayout.layoutRowDefault(panel, bytes);
	}

	public final void refreshView() {
		ItemGroup.cast(this.resource.source.getValue(5))
				.updateScroll();
	}

	public final void start() {
		super.start();
		if (this.resource == null) {
			this.resource = ResourceManager.getSlot(1212453);
			this.target = ResourceManager
					.getSlot(-2144632778);
		}
	}
}
