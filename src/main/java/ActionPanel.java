/**
 * Shows a timed overlay for entity kinds 7, 8 and 9. buildContent picks a builder by kind, and
 * each builder pulls its nodes and label text from the layout held in this.resource and sets a
 * hide timer. It then places the player node and a shared card widget according to a seat index
 * taken from game.hand, shifted by 2 when the settings' mode0 flag is on. pause shows the shared
 * card and moves the panel under the card's parent. endRound hides the card and drops the label
 * and leftWidget before the base class runs.
 */
public final class ActionPanel extends TimedEntity
{
    public TextSprite label;
    public LayoutNode leftWidget;
    
    public ActionPanel(final Scene gameState2, final ButtonHolder buttonHolder, final ButtonHolder buttonHolder2, final byte b) {
        super(gameState2, buttonHolder, buttonHolder2, b);
    }
    
    @Override
    public final void onInit() {
        // Every builder reads its nodes from this resource's source, so it must be set here before
        // buildContent runs.
        this.resource = ResourceManager.getSlot(1474605);
    }
    
    /**
     * A second call does nothing because both references are nulled. The label text is blanked
     * before the reference is dropped, and leftWidget is detached from its parent.
     */
    private void clearWidgets() {
        if (this.label != null) {
            this.label.setText(new ByteString());
            this.label = null;
        }
        if (this.leftWidget == null) {
            return;
        }
        this.leftWidget.setParent(null);
        this.leftWidget = null;
    }
    
    @Override
    public final void cleanup() {
        this.clearWidgets();
        super.cleanup();
    }
    
    /**
     * b is a hand index, and mode0 shifts it by 2, so 0 becomes 2 and 1 becomes 3. Values 1 and 2
     * put the player at the button-width y and anything else at the panel-left y; for example
     * index 0 under mode0 becomes 2 and takes the button-width value. applyBits receives the
     * shifted value.
     */
    private void applyOutcome(byte b) {
        short n = 0;
        if (GameApp.getInstance2().getSettings().isMode0()) {
            b += 2;
        }
        if (b == 1 || b == 2) {
            n = (short)Constants2.getButtonWidth();
        }
        else {
            n = (short)Constants2.getPanelLeft();
        }
        this.player.setPosition(this.player.left, n);
        this.applyBits(b);
    }
    
    /**
     * 2 and 3 set hovered; 1 and 2 set locked and the limit y; 0 and 3 set the button-height y. So
     * 2 gives both flags and the limit y, while 0 gives neither flag and the button-height y. Any
     * other value leaves both flags false and y at 0.
     */
    private void applyBits(final byte b) {
        final ResourceSlot slot = ResourceManager.getSlot(1114146);
        final ImageWidget card = ImageWidget.cast2(slot.source.getValue(167));
        short n = 0;
        boolean b2 = false;
        boolean b3 = false;
        if (b == 2 || b == 3) {
            b2 = true;
        }
        if (b == 2 || b == 1) {
            b3 = true;
            n = (short)Constants2.getLimit();
        }
        if (b == 0 || b == 3) {
            n = (short)Constants2.getButtonHeight();
        }
        card.setHovered(b2);
        card.setLocked(b3);
        card.setPosition(card.left, n);
        ResourceManager.releaseSlot(slot);
    }
    
    /**
     * When enabling, the panel moves into the card's parent and the card is raised before it is
     * shown; disabling only hides it.
     */
    private void setEnabled(final boolean b) {
        final ResourceSlot slot = ResourceManager.getSlot(1114146);
        final UiComponent uiComponent = ImageWidget.cast2(slot.source.getValue(167));
        if (b) {
            this.setContainer(uiComponent.parent);
            uiComponent.bringToFront();
        }
        uiComponent.setVisible(b);
        ResourceManager.releaseSlot(slot);
    }
    
    /**
     * Integer centering: a node 100 wide with a label 30 wide puts the label at x 35, and a label
     * wider than the node gets a negative offset.
     */
    private void centerOn(final LayoutNode layoutNode) {
        this.label.setPosition((short)((layoutNode.width - this.label.width) / 2), (short)((layoutNode.height - this.label.height) / 2));
    }
    
    @Override
    public final void buildContent() {
        // Kinds other than 7, 8 and 9 build nothing.
        switch (this.kind) {
            case 7: {
                this.buildPhaseSeven();
                break;
            }
            case 8: {
                this.buildPhaseEight();
                break;
            }
            case 9: {
                this.buildPhaseNine();
                break;
            }
        }
    }
    
    /**
     * n, n2 and n3 are layout indices for the player node, the action label and the amount text.
     * The label text comes from the shared slot at 33 plus the current unit's action code. The
     * amount is written only for action codes other than 0 and 1.
     */
    private void loadWidgets(final int n, final int n2, final int n3) {
        final SaveReader layout = this.resource.source;
        final ResourceSlot resourceSlot = ResourceManager.getSlot(1114146);
        final SaveReader source = resourceSlot.source;
        final ActionState lastAction = this.game.currentUnit.getCurrent();
        this.player = LayoutNode.fromObject(layout.getValue(n));
        this.label = TextSprite.cast(layout.getValue(n2));
        final byte action = lastAction.action;
        this.label.setText(ByteString.cast(source.getValue(33 + action)));
        if (action != 0 && action != 1) {
            TextSprite.cast(layout.getValue(n3)).setText(new ByteString(lastAction.amount));
        }
        ResourceManager.releaseSlot(resourceSlot);
    }
    
    /**
     * Uses the busted unit's place in the hand rather than the current unit's. Centering runs
     * last, so it uses the label's size after the text is set.
     */
    private void buildPhaseNine() {
        this.hideTimer = 1500;
        final SaveReader layout = this.resource.source;
        this.player = LayoutNode.fromObject(layout.getValue(7));
        final LayoutNode fromObject = LayoutNode.fromObject(layout.getValue(8));
        (this.label = TextSprite.cast(layout.getValue(13))).setParent(fromObject);
        final byte outcome = this.game.hand.indexOf(this.game.peekBusted());
        this.label.setText(ByteString.cast(layout.getValue(14)));
        this.applyOutcome(outcome);
        this.centerOn(fromObject);
    }
    
    /**
     * Puts leftWidget inside node 8 and sets a longer hide timer than kinds 8 and 9. It then loads
     * the player, label and amount from indices 7, 10 and 12.
     */
    private void buildPhaseSeven() {
        final SaveReader source = this.resource.source;
        final ResourceSlot resourceSlot = ResourceManager.getSlot(1114146);
        final LayoutNode fromObject = LayoutNode.fromObject(source.getValue(8));
        (this.leftWidget = LayoutNode.fromObject(source.getValue(9))).setParent(fromObject);
        this.hideTimer = 1958;
        ResourceManager.releaseSlot(resourceSlot);
        this.loadWidgets(7, 10, 12);
        this.applyOutcome(this.game.hand.indexOf(this.game.currentUnit));
    }
    
    /**
     * Repeats applyOutcome's mode0 shift but takes y from the card-size and tick-rate constants;
     * applyBits then gets the already shifted index.
     */
    private void buildPhaseEight() {
        final GameApp instance2 = GameApp.getInstance2();
        this.hideTimer = 1500;
        this.loadWidgets(0, 5, 6);
        byte b = this.game.hand.indexOf(this.game.currentUnit);
        if (instance2.getSettings().isMode0()) {
            b += 2;
        }
        short n = 0;
        if (b == 1 || b == 2) {
            n = (short)Constants2.getCardSize();
        }
        else {
            n = (short)Constants2.getTickRate();
        }
        this.player.setPosition(this.player.left, n);
        this.applyBits(b);
    }
    
    @Override
    public final int getKind() {
        // All three overlay kinds report 16.
        switch (this.kind) {
            case 7:
            case 8:
            case 9: {
                return 16;
            }
            default: {
                return super.getKind();
            }
        }
    }
    
    @Override
    public final void endRound() {
        // The shared card is hidden before the widgets are cleared, and the base class runs last.
        if (this.kind == 8 || this.kind == 7 || this.kind == 9) {
            this.setEnabled(false);
            this.clearWidgets();
        }
        super.endRound();
    }
    
    @Override
    public final void pause() {
        if (this.kind == 8 || this.kind == 7 || this.kind == 9) {
            this.setEnabled(true);
        }
        super.pause();
    }
}
