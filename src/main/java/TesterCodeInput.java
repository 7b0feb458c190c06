/**
 * Watches key input for tester codes. Pressing key 0x11 while idle registers the dispatcher, and
 * its onChanged calls add up elapsed time. Once the key has been held for 3000, the handler arms.
 * Each key from 0x11 to 0x1A is then buffered and matched against entries 0 to 19 of the app's
 * tester code table. A full match toggles that entry's dirty mark, storing the trailing typed
 * number when marking, and disarms. Any other key, a buffer that matches no entry, or 3000 of idle
 * time also disarms.
 */
public final class TesterCodeInput extends InputHandler {
	private static final short kReset = 0x11;
	public int phase = 0;
	public int holdTime;
	public int bufferLength;
	public int[] keyBuffer = null;
	public boolean armed;
	public int idleTime;
	public Dispatcher handler;

	public TesterCodeInput() {
		this.handler = new Dispatcher();
		this.handler.handler = this;
		this.keyBuffer = new int[18];
	}

	public final boolean handleInput(int code, boolean released) {
		boolean handled = false;
		if (!released) {
			if (this.armed) {
				this.idleTime = 0;
				this.handleKey(code);
				handled = true;
			} else if (code == kReset && this.phase == 0) {
				this.phase = code;
				this.holdTime = 0;
				this.handler.register();
			}
		} else {
			this.phase = 0;
		}
		return handled;
	}

	// 按住触发键累计满 3000 后进入输入状态；输入状态下空闲满 3000 则退出
	public final void onChanged(int x, int y) {
		if (phase != kReset || armed) {
			if (phase != kReset && !armed) {
				handler.unregister();
				return;
			}
			if (phase != kReset) {
				idleTime += y;
				if (idleTime >= 3000) {
					resetSequence();
				}
			}
		} else {
			holdTime += y;
			if (holdTime >= 3000) {
				trigger();
			}
		}
	}

	private void resetSequence() {
		if (this.armed) {
			this.armed = false;
			KeyPresets.applyPreset(1 + (GameApp
					.getInstance2().resolveSlot(14) == 6 ? -1 : 0));
		}
		this.phase = 0;
		this.handler.unregister();
	}

	// 匹配输入序列：0 不匹配，1 前缀匹配，2 完全匹配
	private static int seqLength(TesterCode codes, int[] buf, int n) {
		final int[] bak = codes.data;
		final int cur = codes.length;
		int last = codes.offset;
		final int min = MathUtil.minInt(n, cur);
		// 比较顺序代码
		for (int i = 0; i < min; i++) {
			if (buf[i] != bak[i]) {
				return 0;
			}
		}
		// A full match needs the fixed code plus exactly offset extra keys. With length 4 and
		// offset 2, six matching keys return 2, while five return 1.
		if (n == cur + last) {
			return 2;
		}
		return 1;

	}

	// 把序列末尾的若干按键按十进制拼成数值
	private static int decodeSequence(TesterCode codes, int[] buf, int n) {
		int kv = 0;
		for (int i = codes.offset - 1; i >= 0; i--) {
			// Reads the last offset keys from oldest to newest. With offset 2 and trailing keys
			// mapping to 4 and 7, kv becomes 4 and then 47.
			kv = kv * 10 + GameUtil.keyToSlot(buf[n - 1 - i]);
		}
		return kv;
	}

	private void trigger() {
		KeyPresets.applyPreset(1 + 1);
		this.armed = true;
		this.bufferLength = 0;
		this.idleTime = 0;
	}

	private void handleKey(int code) {
		int state = 1;
		if (code >= 0x11 && code <= 0x1A) {
			this.keyBuffer[this.bufferLength++] = code;
			TesterCodeTable table = GameApp.getInstance2().getTesterCodeTable();
			for (int i = 0; i < 20; i++) {
				TesterCode entry = table.getEntry(i);
				if (entry != null) {
					int r = seqLength(entry, this.keyBuffer,
							this.bufferLength);
					if (r == 2) {
						if (entry.dirty) {
							entry.clearDirty();
						} else {
							entry.markDirty(decodeSequence(entry,
									this.keyBuffer, this.bufferLength));
						}
						this.resetSequence();
						return;
					}
					if (r == 1) {
						state = 0;
					}
				}
			}
		}

		if (state != 0) {
			this.resetSequence();
		}
	}
}
