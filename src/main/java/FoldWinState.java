/**
 * Runs a two-step action of kind 6 for one target player. When phase is -1, resumeIfNeeded takes
 * the first collected player as target, shows its seat item if it has a slot, distributes the
 * value and moves to phase 0. Each applyPending then calls advancePhase: phase 0 updates the seat
 * panel and overlay, and phase 1 sets pending code 9. phase, skipAnimation and the target's seat
 * index are saved and loaded in that order.
 */
public final class FoldWinState extends ActionBase {

    public byte phase = -1;
    public PokerPlayer target;
    public boolean skipAnimation;

    public final byte getKind() {
        return 6;
    }

    private void advancePhase() {
        switch (phase) {
            case 0:
            {
                TableSeats group = screen.dataSource;
                SeatPanels board = game.renderer2;
                board.setData(group.indexOf(target), target);
                // Delays apply only when the target's seat item was shown; otherwise each step is
                // scheduled with delay 0.
                int delay = skipAnimation ? 500 : 0;
                game.overlay.setValue(0);
                setPhase((byte) 1, delay);
                return;
            }
            case 1:
                setPending((byte) 9);
        }
    }

    private void setPhase(byte phase, int height) {
        this.phase = phase;
        setHeight(height);
    }

    private void setPhaseNoDelay(byte phase) {
        setPhase(phase, -1);
    }

    /**
     * Runs the remaining steps at once until phase reaches 1, then does the base reset.
     */
    public final void reset() {
        while (phase != 1) {
            advancePhase();
        }
        super.reset();
    }

    public final void resumeIfNeeded() {
        screen.dirtyFlag = false;
        TableSeats slots = screen.dataSource;
        SeatPanels board = game.renderer2;

        if (phase == -1) {
            PlayerList itemList = new PlayerList();
            slots.collectGroups(itemList, 0);

            PokerPlayer track = target = itemList.get(0);
            byte slot = slots.indexOf(track);

            // Only a target whose index differs from TableSeats.defaultSlot() gets its item shown
            // and turns on the delays.
            if (slot != TableSeats.defaultSlot()) {
                board.setItem(slot, true, track.count, true);
                skipAnimation = true;
            }

            slots.distributeValue(itemList, slots.cursor - 1);
            itemList.clear();

            int delay = skipAnimation ? 250 : 0;
            setPhase((byte) 0, delay);
        }
    }

    public final void onEnter() {
        game.renderer2.clearSelection();
        // Phase -1 makes the next resumeIfNeeded choose the target again.
        setPhaseNoDelay((byte) -1);
    }

    /**
     * Reads fields in the order save writes them; the target comes back by seat index through
     * context.hand, while save gets the index from screen.dataSource.
     */
    public final void load(BinaryStream save) {
        TableSeats slots = context.hand;
        phase = save.readByte();
        skipAnimation = save.readBool();
        target = slots.getSlot(save.readByte());
    }

    public final void save(BinaryStream save) {
        TableSeats slots = screen.dataSource;
        save.writeByte(phase);
        save.writeBool(skipAnimation);
        save.writeByte(slots.indexOf(target));
    }

    public FoldWinState(StateManager stateManager) {
        super(stateManager);
    }

    /**
     * The phase is advanced before the base class handles the pending value.
     */
    public final void applyPending(int n, int mode) {
        advancePhase();
        super.applyPending(n, mode);
    }
}
