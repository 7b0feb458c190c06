/**
 * Manages five card faces loaded from one resource slot and shown or hidden as a group. init must
 * run before setMode, setChannel or showDealt, since those dereference the entries it creates;
 * release drops them all and leaves the array null.
 */
public final class BoardCards {
	public CardFace[] channels = null;

	public final void setChannel(byte index, byte mode) {
		channels[index].applyMode(mode);
	}

	public BoardCards() {
		channels = new CardFace[5];

		for (int i = 0; i < 5; ++i) {
			channels[i] = null;
		}

	}

	public final void release() {
		for (int i = 0; i < 5; ++i) {
			if (channels[i] != null) {
				channels[i] = null;
			}
		}

		channels = null;
	}

	/**
	 * Modes 3 and 4 only touch faces 3 and 4; any other value changes nothing.
	 */
	public final void setMode(byte mode) {
		switch (mode) {
			case 0:
				for (int i = 0; i < 5; ++i) {
					channels[i].setActive(false);
				}

				return;
			case 2:
				for (int i = 0; i <= 2; ++i) {
					channels[i].setActive(true);
				}

				channels[3].setActive(false);
				channels[4].setActive(false);
				return;
			case 3:
				channels[3].setActive(true);
				channels[4].setActive(false);
				return;
			case 4:
				channels[4].setActive(true);
				break;
			default:
				break;
		}
	}

	/**
	 * Faces are built only while slot 0 is empty; each reads from offset 63 plus four per slot, so
	 * slot 2 starts at 71.
	 */
	public final void init() {
		ResourceSlot slot = ResourceManager.getSlot(1114146);
		SaveReader reader = slot.source;
		reader.getValue(123);
		if (channels[0] == null) {
			for (int i = 0; i < 5; ++i) {
				channels[i] = new CardFace(reader, 63 + i * 4);
			}
		}

		ResourceManager.releaseSlot(slot);
	}

	/**
	 * Hides every face, then applies and shows the first hand.index visible codes, which must not
	 * exceed five.
	 */
	public final void showDealt() {
		setMode((byte) 0);
		Hand hand = Hand.getActive();
		byte[] visible = hand.visible;
		int count = hand.index;

		for (int i = 0; i < count; ++i) {
			setChannel((byte) i, visible[i]);
			channels[i].setActive(true);
		}

	}

	public final void setParams(FrameData first, FrameData second, FrameData third) {
		for (int i = 0; i < 5; ++i) {
			setParamsAt(first, second, third, i);
		}

	}

	private void setParamsAt(FrameData first, FrameData second, FrameData third, int index) {
		channels[index].attach(first, second, third);
	}
}
