/**
 * Holds two bytes defaulting to 0 and -1; save writes both and sets the stream flag, and load
 * reads them back only when that flag is set.
 */
public final class LobbyState {
	public byte first;
	public byte second;

	public LobbyState() {
		reset();
	}

	public final void reset() {
		first = 0;
		second = -1;
	}

	public final void load(BinaryStream stream) {
		if (stream.flagValue) {
			first = stream.readByte();
			second = stream.readByte();
		}

	}

	public final void save(BinaryStream stream) {
		stream.writeByte(first);
		stream.writeByte(second);
		stream.setFlag(true);
	}
}
