/**
 * Sets up the table view when a hand starts, keeping a one-byte phase that readFrom and writeTo
 * persist. onEnter sets the phase to -1. resumeIfNeeded starts the hand only in that phase, always
 * refreshes the overlay, board, seats and dealer marker, and in a fresh start applies the board,
 * sets pending 2 and moves the phase to 0. A restored phase of 0 therefore redraws without
 * restarting the hand.
 */
public final class HandStartState extends ActionBase {
    public byte phase;

    public final byte getKind() {
        return 1;
    }

    public final void resumeIfNeeded() {
        SeatPanels board;

        board = game.renderer2;

        if (this.phase == -1) {
            context.startHand();
        }

        game.overlay.setValue(0);

        board.propagate((byte) 4);

        game.boardCards.setMode((byte) 0);

        game.refreshStatus();

        {
            int count;
            int i;

            count = screen.getSlotCount();
            for (i = 0; i < count; ++i) {
                // Seats with status 0 get state change 3; any other seat makes the board propagate
                // 5 and finish that item.
                if (screen.dataSource.getSlot((byte) i).status == 0) {
                    board.getItem((byte) i).onStateChange((byte) 3, false);
                } else {
                    board.propagate((byte) 5);
                    board.finishItem((byte) i);
                }
            }
        }

        {
            TableSeats slots;

            slots = screen.dataSource;
            board.startItem(slots.indexOf(context.dealer));
        }

        sendInfo();

        if (phase == -1) {
            board.applyAll(screen);
            setPending((byte) 2);
            setPhase((byte) 0);
        }
    }

    public final void onEnter() {
        setPhase((byte) -1);
    }

    public HandStartState(StateManager state) {
        super(state);
        this.phase = -1;
    }

    private void applyPhase(byte phase, int wait) {
        this.phase = phase;

        setHeight(wait);
    }

    private void setPhase(byte phase) {
        int height;

        // setPhase always passes -1 as the height.
        height = -1;
        applyPhase(phase, height);
    }

    public final void readFrom(BinaryStream bs) {
        phase = bs.readByte();
    }

    public final void writeTo(BinaryStream bs) {
        bs.writeByte(phase);
    }
}
