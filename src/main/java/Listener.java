/**
 * Event hook that subclasses override; register and unregister toggle membership in MainGame's
 * event pump.
 */
public class Listener {
	public void onEvent(int x, int y) {
	}

	public final void register() {
		MainGame.getEventPump().addListener(this);
	}

	public final void unregister() {
		MainGame.getEventPump().removeListener(this);
	}
}
