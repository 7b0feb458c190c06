/**
 * Default hooks that do nothing; onEvent returns false for every event.
 */
public class InputHandler {
    public void onChanged(int slot, int group) {}

    public boolean onEvent(UiComponent component, int eventType, int subtype) {
        return false;
    }
}
