/**
 * Fixed-capacity queue of up to seven popups; push inserts at either end and silently ignores
 * items past that limit.
 */
public final class PopupQueue {
	public Popup[] items = null;
	public int size;

	public final boolean hasItems() {
		boolean result;
		if (size > 0) {
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	public PopupQueue() {
		items = new Popup[7];

		for (int i = 0; i < 7; ++i) {
			items[i] = null;
		}

	}

	private void disposeAll() {
		for (int i = 0; i < size; ++i) {
			if (items[i] != null) {
				items[i].cleanup();
			}
		}

	}

	public final boolean contains(Popup session) {
		for (int i = 0; i < size; ++i) {
			if (items[i] == session) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Each queued popup gets cleanup before its slot is cleared.
	 */
	public final void clear() {
		disposeAll();

		for (int i = 0; i < 7; ++i) {
			items[i] = null;
		}

		size = 0;
	}

	public final void push(Popup session, boolean atFront) {
		if (size + 1 <= 7) {
			int i;
			if (atFront) {
				for (i = size; i > 0; --i) {
					items[i] = items[i - 1];
				}

				items[0] = session;
			} else {
				items[size] = session;
			}

			++size;
		}

	}

	/**
	 * Takes the front item and shifts the rest left; callers should check hasItems first, as pop
	 * assumes a non-empty queue.
	 */
	public final Popup pop() {
		Popup first = items[0];

		for (int i = 0; i < size - 1; ++i) {
			items[i] = items[i + 1];
		}

		--size;
		items[size] = null;
		return first;
	}

}
