/**
 * Wraps the image widget stored as value 0 of resource slot 0. loadTarget must run first, and
 * setActive attaches the widget to the app or detaches it.
 */
public final class LoadingCursor {
	public ResourceSlot target;

	public final void loadTarget() {
		this.target = ResourceManager
				.getSlot(0);
	}

	public final boolean isReady() {
		return ResourceManager.isLoaded(target);
	}

	public final void setActive(boolean flag) {
		UiComponent component = ImageWidget
				.cast2(this.target.source.getValue(0));
		if (flag) {
			component.setParent(GameApp.getInstance2());
		} else {
			component.setParent(null);
		}

	}

	public final void setPosition(short x, short y) {
		ImageWidget.cast2(this.target.source.getValue(0)).setPosition(x, y);
	}
}
