/*
 * Forwards time steps to a list of listeners and is itself a Listener, so one queue can sit inside
 * another. onEvent adds the incoming step to elapsed directly when startTick equals the unit
 * value. Otherwise it scales the step through startTick with 16 fractional bits and carries the
 * remainder in accumulator. It then passes elapsed and the step to each listener. Nothing is
 * dispatched while the queue is paused or the scale is zero.
 */
import java.util.Vector;

public final class TimerQueue extends Listener {
	public int startTick = BitOps.identity(BitOps.bitMask(16));
	public int accumulator = BitOps.identity(BitOps.zero());
	public int elapsed;
	public Vector items = VectorUtil.newVector();
	public boolean dirty;
	public boolean paused;

	private boolean containsItem(Listener n) {
		return VectorUtil.indexOf(n, items) >= 0;
	}

	// 暂停或时间比例为零时返回 true，此时不推进计时
	private boolean isStopped() {
		return this.paused || BitOps.equalTo(BitOps.zero(), startTick);
	}

	private void flushRemovals() {
		if (this.dirty) {
			Vector s = this.items;
			while (true) {
				int v = VectorUtil.indexOf(null, s);
				if (v == -1) {
					break;
				}

				// The last element fills the hole left by a removed listener, so listener order is
				// not kept after removals.
				VectorUtil.setAt(VectorUtil.get(VectorUtil.size(s) - 1, s), v,
						s);
				VectorUtil.removeAt(VectorUtil.size(s) - 1, s);
			}

			this.dirty = false;
		}

	}

	private void dispatchToItems(int n, int value) {
		int k = VectorUtil.size(items);
		for (int i = 0; i < VectorUtil.size(items); i++) {
			Listener a = VectorUtil.get(i, items);
			if (a != null) {
				// Listeners added during this pass are still called, but with a step of 0.
				if (i >= k) {
					value = 0;
				}
				a.onEvent(n, value);
			}
		}
	}

	public final void onEvent(int n, int value) {
		int uv = value;
		if (!this.isStopped()) {
			if (BitOps.equalTo(BitOps.bitMask(16), this.startTick)) {
				elapsed += uv;
			} else {
				final int delta = BitOps.scaleShift(this.startTick, 16,
						BitOps.shiftLeft(uv, 16));
				final int next = BitOps.identity(BitOps.add(this.accumulator,
						delta));
				uv = BitOps.shiftRight(16, next);
				this.accumulator = BitOps
						.subtract(BitOps.shiftLeft(uv, 16), next);
				elapsed += uv;
			}

			this.dispatchToItems(elapsed, uv);
		}

		this.flushRemovals();
	}

	public final void addListener(Listener tok) {
		if (!this.containsItem(tok)) {
			VectorUtil.add(tok, items);
		}
	}

	public final void removeListener(Listener tok) {
		final int i = VectorUtil.indexOf(tok, items);
		if (i >= 0) {
			// Removal only nulls the entry, so indices stay valid during a dispatch; the list is
			// compacted after the next event.
			VectorUtil.setAt(null, i, items);
			this.dirty = true;
		}
	}
}
