/**
 * Dialog screen with a radio-group deck whose selected index picks the text shown by the
 * subclass's buildText. loadAssets fetches the deck from packet entry -1. onEnter lays the deck
 * out at lastIndex and fills the text. onEvent rebuilds the text only when a card click changes
 * the selection.
 */
public abstract class TabbedTextScreen extends DialogScreen {
    public RadioGroup deck;

    public int lastIndex;

    public TabbedTextScreen(int sceneId, int catalogKey) {
        super(sceneId, catalogKey);
    }

    // Loads the option deck.
    public final void loadAssets() {
        super.loadAssets();
        deck = RadioGroup.asRadioGroup(packet.getValue(-1));
    }

    // Refresh hook
    public void onEnter() {
        super.onEnter();

        LayoutHelper.layoutRow(deck, lastIndex);
        updateText();
    }

    // Handles events; updates the text when a card click changes the deck's selection.
    public final boolean onEvent(UiComponent component, int action, int coords) {
        dialog.handlePointerEvent(component, action, coords);
        if (action == -127 && (component instanceof Card)) {
            UiComponent group = component.parent;

            // Only cards whose parent's parent is the deck, and only a real change of selection,
            // rebuild the text.
            if (group == null || group.parent != deck || lastIndex == deck.selectedIndex) {
                return super.onEvent(component, action, coords);
            }
            updateText();
            // lastIndex is updated after the text so the next click compares against this
            // selection.
            lastIndex = deck.selectedIndex;
        }
        return super.onEvent(component, action, coords);
    }

    public abstract ByteString buildText(int index);

    // Updates menu text.
    public final void updateText() {
        RowLayout.layoutRowDefault(dialog, buildText(deck.selectedIndex));
    }

    public final void updateRenderer() {
        super.updateRenderer();
        deck.attach();
    }
}
