/**
 * Passes each onEvent call's two coordinates to handler.onChanged; handler must be set first, or
 * the call throws NullPointerException.
 */
public final class Dispatcher extends Listener {
	public InputHandler handler;

	public final void onEvent(int x, int y) {
		this.handler.onChanged(x, y);
	}
}
