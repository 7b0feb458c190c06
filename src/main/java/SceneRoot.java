// The root node of a scene: hands the event-pump ticks and the UI events that reach it to its scene.
public class SceneRoot extends LayoutNode {
    /**
     * Must be set before any event arrives; Scene.onEnter sets it right after creating the root.
     */
    public Scene owner;

    public void onEvent(int time, int delta) {
        this.owner.onChanged(time, delta);
    }

    public boolean handleEvent(UiComponent target, int code, int value) {
        return this.owner.onEvent(target, code, value);
    }
}
