public final class ObjectList {
	public GameState2 head;
	public GameState2 tail;
	public int count;

	public final void add(GameState2 state) {
		if(this.head == null) {
			this.head = state;
			this.tail = state;
		} else {
			state.parent = this.tail;
			this.tail = state;
		}

		++this.count;
	}

	public final void removeLast() {
		GameState2 last = this.tail;
		if(last != null) {
			if(last == this.head) {
				this.tail = null;
				this.head = null;
			} else {
				this.tail = this.tail.parent;
				last.parent = null;
			}

			--this.count;
		}
	}
}
