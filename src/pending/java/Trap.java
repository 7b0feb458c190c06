public final class Trap extends SelectionMenu
{
    public Trap(final int first, final int second) {
        super(first, second);
        this.width |= 0x20;
        this.holder = new PanelHolder();
        this.cardSlot = new CardSlot();
    }
    
    public final void onExit() {
        super.onExit();
    }
    
    public final void onEnter() {
        super.onEnter();
        this.panel.setEnabled(false);
        RowLayoutHelper.layoutRow(this.items, 0);
    }
}
