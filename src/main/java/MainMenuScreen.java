/**
 * Selection menu that accepts input action 0 only once the save store is ready. When command -97
 * arrives, it records in GameSetup.useAlt whether item 1 is selected.
 */
public final class MainMenuScreen extends SelectionMenu {

    public MainMenuScreen(int width, int height) {
        super(width, height);
        listener = new FocusIndicator();
        cardSlot = new SelectionMarker();
    }

    public final boolean acceptsInput(int action) {
        if (action != 0) {
            return super.acceptsInput(action);
        }
        GameApp app = GameApp.getInstance2();
        return app.getSaveStore().isReady();
    }

    public final boolean checkSetting(int command) {
        if (command == -97) {
            GameApp app = GameApp.getInstance2();
            GameSetup settings = app.getSettings();

            // Any selection other than 1 clears the flag before the superclass handles the
            // command.
            if (items.selectedIndex == 1) {
                settings.useAlt = true;
            }
            else {
                settings.useAlt = false;
            }
        }
        if (super.checkSetting(command)) {
            return true;
        }
        return false;
    }

    public final void onEnter() {
        super.onEnter();

        GameApp app = GameApp.getInstance2();
        GameSetup settings2 = app.getSettings();
        // useAlt is cleared each time the menu is entered. Card -29 is removed only when Shop.mode
        // is 0, and this happens before the row is laid out.
        settings2.useAlt = false;

        if (Shop.mode == 0) {
            GameUtil.removeCardById(items, -29);
        }
        RowLayoutHelper.layoutRow(items, 0);
        Shop.setEnabled(true);
    }

    public final void onExit() {
        super.onExit();
    }
}
