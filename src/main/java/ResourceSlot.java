/**
 * Holds one loaded resource: its SaveReader, mode, level and a push/pop depth counter. setSource
 * marks the slot active when ResourceManager.hasHighBit accepts the mode. reset discards a done or
 * busy reader and restores the constructor's level, depth and active values, but leaves mode
 * unchanged. isReady is false when there is no source.
 */
public final class ResourceSlot {

	public SaveReader source;
	public int mode;
	public boolean active;
	public short level;
	public int depth;

	public ResourceSlot() {
		this.mode = 56;
		this.source = null;
		this.active = false;
		this.level = 11;
		this.depth = 0;
	}

	public final boolean isReady() {
		return ( source != null?  source.isDone(): false);
	}

	public final void reset() {
		SaveReader request = this.source;
		if (request != null) {
			if (request.isDone() || request.isBusy()) {
				request.discard();
			}
		}
		this.source = null;
		this.depth = 0;
		this.level = 11;
		this.active = false;
	}

	public final void setSource(SaveReader request, int mode,
			short level) {
		this.source = request;
		this.mode = mode;
		this.level = level;
		if (ResourceManager.hasHighBit(mode))
			markDirty();
	}

	public final void push() {
		this.depth += 1;
	}

	public final void pop() {
		this.depth -= 1;
	}

	public final boolean hasSource() {
		return (this.source != null);
	}

	public final void markDirty() {
		this.active = true;
	}
}
