/**
 * A SelectionMenu that sets flag bit 0x20 and installs a FocusIndicator listener and a
 * SelectionMarker slot; on entry it hides the listener and lays its items out in a row from 0.
 */
public final class PauseMenu extends SelectionMenu
{
    public PauseMenu(final int first, final int second) {
        super(first, second);
        this.flags |= 0x20;
        this.listener = new FocusIndicator();
        this.cardSlot = new SelectionMarker();
    }
    
    public final void onExit() {
        super.onExit();
    }
    
    public final void onEnter() {
        super.onEnter();
        this.listener.setVisible(false);
        RowLayoutHelper.layoutRow(this.items, 0);
    }
}
