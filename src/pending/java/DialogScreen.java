public class DialogScreen extends TimedScene {
    public ItemGroup dialog;

    public void loadAssets() {
        super.loadAssets();
        SaveReader store = this.store;
        dialog = ItemGroup.cast(store.getValue(-1));
    }

    public void onEnter() {
        super.onEnter();
        dialog.refresh();
    }

    public void updateRenderer() {
        super.updateRenderer();
        dialog.update();
    }

    public final void onExit() {
        dialog = null;
        super.onExit();
    }

    public DialogScreen(int insets, int bottomInset) {
        super(insets, bottomInset);
    }
}
