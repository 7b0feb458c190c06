/**
 * Menu scene that takes its ItemGroup from packet entry -1 when assets load, refreshes that
 * group's scroll on enter and on each renderer update, and drops the reference on exit.
 */
public class DialogScreen extends MenuScene {
    public ItemGroup dialog;

    public void loadAssets() {
        super.loadAssets();
        SaveReader store = this.packet;
        dialog = ItemGroup.cast(store.getValue(-1));
    }

    public void onEnter() {
        super.onEnter();
        dialog.updateScroll();
    }

    public void updateRenderer() {
        super.updateRenderer();
        dialog.updateScroll();
    }

    public final void onExit() {
        dialog = null;
        super.onExit();
    }

    public DialogScreen(int insets, int bottomInset) {
        super(insets, bottomInset);
    }
}
