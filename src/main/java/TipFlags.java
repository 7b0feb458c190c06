/**
 * Keeps six once-only tip flags: trySet pushes a tip only when options are enabled and it has not
 * been shown, then marks it. save writes all six and sets the stream flag; load reads them only
 * when that flag is set.
 */
public final class TipFlags {
	public boolean[] flags;

	public TipFlags() {
		this.flags = new boolean[6];
	}

	public final void reset() {
		for (int i = 0; i < 6; i++) {
			this.flags[i] = false;
		}
	}

	// shows tip id once (while tips are on); true when it was shown now
	public final boolean trySet(byte id, Scene screen, int command) {
		if (!GameApp.getInstance2().getOptions().enabled || this.flags[id]) {
			return false;
		}
		this.flags[id] = true;
		screen.pushEffect(id, false, command);
		return true;
	}

	public final void register(byte id, Scene screen) {
		trySet(id, screen, -68);
	}

	public final void save(BinaryStream stream) {
		for (int i = 0; i < 6; i++) {
			stream.writeBool(this.flags[i]);
		}
		stream.setFlag(true);
	}

	public final void load(BinaryStream stream) {
		if (stream.flagValue) {
			for (int i = 0; i < 6; i++) {
				this.flags[i] = stream.readBool();
			}
		}
	}
}
