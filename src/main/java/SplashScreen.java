/**
 * A scene that, when limit is positive, registers its renderer on enter and adds up the counts
 * passed to onChanged. Once the sum exceeds limit, it unregisters and calls checkSetting(-90).
 */
public class SplashScreen extends Scene {
	public int total;
	public int limit;

	public final boolean canHandleKey(int key) {
		return super.canHandleKey(key);
	}

	public SplashScreen(int id, int resourceId, int limit) {
		super(id, resourceId);
		this.limit = limit;
		this.flags = 1;
	}

	public final void onChanged(int index, int count) {
		this.total += count;
		if(this.total > this.limit) {
			this.renderer.unregister();
			this.checkSetting(-90);
		}

	}

	public void onEnter() {
		super.onEnter();
		if(this.limit > 0) {
			this.renderer.register();
		}
	}
}
