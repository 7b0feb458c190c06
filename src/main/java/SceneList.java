/**
 * Keeps a stack of scenes that is linked from the tail back through each scene's parent field,
 * with a count. add pushes at the tail, and removeLast pops the tail and clears its parent link.
 */
public final class SceneList {
	public Scene head;
	public Scene tail;
	public int count;

	public final void add(Scene state) {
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
		Scene last = this.tail;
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
