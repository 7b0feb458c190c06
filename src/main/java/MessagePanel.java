/**
 * Popup that shows one text message. start loads resource slot 1015839 when none is set, and
 * buildContent lays the text out in group 5 of that slot's source.
 */
public final class MessagePanel extends Popup {
	
	public int delay;
	public ByteString text;

	public MessagePanel(Scene host, ButtonHolder button1,
			ButtonHolder button2, ByteString text, int value) {
		super(host, button1, button2, (byte) 0);

		this.text = text;
		this.delay = value;
	}

	public final int getPosA() {
		return this.delay;
	}

	public final void start() {
		super.start();

		if (this.resource == null) {
			this.resource = ResourceManager.getSlot(1015839);
		}
	}
	
	public final void buildContent() {
		RowLayout.layoutRowDefault(ItemGroup
				.cast(this.resource.source.getValue(5)), this.text);
	}

}
