/**
 * Selection menu for settings. Input action 1 waits for the save store, index 1 applies setting 0,
 * and checkSetting adds side effects around the superclass's command handling. onEvent mirrors
 * focus on the selected card into uSlot's flag and turns radio-group selections into checkSetting
 * calls. onEnter removes entries when opened from scene 15 and lays out two option rows from
 * stored flags.
 */
public final class OptionsScreen extends SelectionMenu {

    public OptionsScreen(int width, int height) {
        super(width, height);
        listener = new FocusIndicator();
        cardSlot = new SelectionMarker();
    }

    public final boolean acceptsInput(int action) {
        if (action != 1) {
            return super.acceptsInput(action);
        }
        GameApp app = GameApp.getInstance2();
        SaveStore ui = app.getSaveStore();
        return ui.isReady();
    }

    public final void onIndex(int cmd) {
        if (cmd != 1) {
            return;
        }
        GameApp app = GameApp.getInstance2();
        SaveStore config = app.getSaveStore();
        config.applySetting(0);
    }

    public final boolean checkSetting(int command) {
        boolean settings2;

        // The flag is read before super.checkSetting runs, so command -54 plays effect 2 only if
        // the flag was off beforehand.
        if (command != -54) {
            settings2 = false;
        }
        else if (!OptionsStore.isEnabledFlag()) {
            settings2 = true;
        }
        else {
            settings2 = false;
        }
        boolean superr = super.checkSetting(command);
        GameApp app = GameApp.getInstance2();
        EffectPlayer config = app.getEffectPlayer();

        if (settings2) {
            config.stopAndPlay(2);
        }

        // Command 11 also resets the tip flags. The value returned is always the superclass's
        // result.
        if (command == 11) {
            GameApp app2 = GameApp.getInstance2();
            TipFlags timerr = app2.getTipFlags();
            timerr.reset();
        }

        return superr;
    }

    public final boolean onEvent(UiComponent parent, int value2, int value3) {
        boolean superr = super.onEvent(parent, value2, value3);

        if (value2 == -127 && parent instanceof Card) {
            int index;

            // When there is no selected index, the menu's remembered selected value decides which
            // card counts as current.
            if (items.selectedIndex != -1) {
                index = items.selectedIndex;
            }
            else {
                index = selected;
            }

            // Only a value-1 event on the current card updates uSlot, and its flag is true exactly
            // when the card's kind is -1.
            if (value3 == 1 && (Card) parent == items.itemAt(index)) {
                if (((Card) parent).kind == -1) {
                    uSlot.setFlag(true);
                }
                else {
                    uSlot.setFlag(false);
                }
            }
        }
        else if (value2 == -111 && value3 == 1) {
            RadioGroup gridLayout = (RadioGroup) parent;
            Card c = gridLayout.itemAt(gridLayout.selectedIndex);

            // Cards of kind -1 or 1 keep the superclass result. Any other card runs its index as a
            // command, and that result is returned instead.
            if (!(c.kind == -1 || c.kind == 1)) {
                superr = checkSetting(c.index);
            }
        }
        return superr;
    }

    public final void onEnter() {
        super.onEnter();

        if (parent != null && parent.sceneId == 15) {
            GameUtil.removeCardById(items, -39);
            Shop.setEnabled(false);
        }
        GameApp app = GameApp.getInstance2();
        OptionsStore settings = app.getOptions();
        RadioGroup gridLayout = RadioGroup.asRadioGroup(packet.getValue(4));
        int a;

        // Each row's initial selection is 1 when its flag is set and 0 otherwise. Packet value 4
        // follows OptionsStore.isEnabledFlag, and value 5 follows settings.enabled.
        boolean enabled = OptionsStore.isEnabledFlag();
        if (enabled) {
            a = 1;
        }
        else {
            a = 0;
        }
        LayoutHelper.layoutRow(gridLayout, a);
        gridLayout = RadioGroup.asRadioGroup(packet.getValue(5));
        boolean enabled2 = settings.enabled;
        if (enabled2) {
            a = 1;
        }
        else {
            a = 0;
        }
        LayoutHelper.layoutRow(gridLayout, a);
        RowLayoutHelper.layoutRow(items, 0);
    }
}
