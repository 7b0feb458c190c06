// The seat panels of the table: the human's HumanSeatPanel and an AiSeatPanel for every AI seat.
public final class SeatPanels {
    /**
     * One panel per seat, indexed by seat number: the seat from TableSeats.defaultSlot() holds a
     * HumanSeatPanel, the rest AiSeatPanels, so methods that cast to AiSeatPanel skip that seat or
     * expect a non-human one. Null after dispose until init runs again.
     */
    public SeatPanel[] items;

    public void init() {
        byte human = TableSeats.defaultSlot();
        int count = PokerTable.currentInstance().hand.slotCount;
        boolean headsUp = GameApp.getInstance2().getSettings().isMode0();
        this.items = new SeatPanel[count];
        // Seats run from 0 to slotCount-1; if the human slot falls outside that range every panel
        // is an AiSeatPanel.
        for (byte i = 0; i < count; i++) {
            if (i == human) {
                this.items[i] = new HumanSeatPanel(i);
            } else {
                // heads-up uses the panel across the table
                this.items[i] = new AiSeatPanel(headsUp ? (byte)(i + 2) : i);
            }
            this.items[i].onDispose();
            this.items[i].refresh();
        }
    }

    public void dispose() {
        for (int i = 0; i < this.items.length; i++) {
            // Each panel is cleared before its reference is dropped; after this, init must run
            // before any other method.
            this.items[i].clearAll();
            this.items[i] = null;
        }
        this.items = null;
    }

    private static PokerPlayer getTrack(byte seat) {
        return PokerTable.currentInstance().hand.getSlot(seat);
    }

    public void applyAll(StateManager manager) {
        for (byte i = 0; i < this.items.length; i++) {
            if (i != TableSeats.defaultSlot()) {
                ((AiSeatPanel)this.items[i]).update(manager);
            }
        }
    }

    // rebuilds every seat from the game state
    public void refreshAll() {
        PokerTable battle = PokerTable.currentInstance();
        for (byte i = 0; i < this.items.length; i++) {
            SeatPanel item = this.items[i];
            PokerPlayer track = battle.hand.getSlot(i);
            item.refresh();
            item.bindPlayer(track);
            item.onStateChange((byte)4, true);
            // Statuses 0 and 2 get state 3 and no cards; otherwise, once bufferB holds a first
            // card other than -1, both cards go to the panel, with state 0 for the human seat or a
            // paused player and 1 for the rest.
            if (track.status == 0 || track.status == 2) {
                item.onStateChange((byte)3, true);
            } else if (track.bufferB[0] != -1) {
                item.setSlotValues(track.bufferB[0], track.bufferB[1]);
                if (track.paused || i == TableSeats.defaultSlot()) {
                    item.onStateChange((byte)0, true);
                } else {
                    item.onStateChange((byte)1, true);
                }
            }
        }
        byte dealer = battle.hand.indexOf(battle.dealer);
        // indexOf gives -1 when the dealer is not in the hand, and then no dealer icon is set; the
        // blind lookups below expect activeUnit and opponentUnit to be in the hand.
        if (dealer != -1) {
            this.items[dealer].fixIcon();
        }
        if (battle.turnPhase == 3) { // the blinds are marked until the flop
            this.items[battle.hand.indexOf(battle.activeUnit)].onTick((byte)6);
            this.items[battle.hand.indexOf(battle.opponentUnit)].onTick((byte)7);
        }
    }

    public void drawAll(FrameData first, FrameData second, FrameData third) {
        for (int i = 0; i < this.items.length; i++) {
            this.items[i].sendBoth(first, second, third);
        }
    }

    public SeatPanel getItem(byte seat) {
        return this.items[seat];
    }

    public SeatPanel getCurrent() {
        return this.items[TableSeats.defaultSlot()];
    }

    public void propagate(byte state) {
        for (int i = 0; i < this.items.length; i++) {
            this.items[i].onStateChange(state, false);
        }
    }

    public void finishItem(byte seat) {
        this.items[seat].refresh();
    }

    public void startItem(byte seat) {
        this.items[seat].fixIcon();
    }

    public void stopItem(byte seat) {
        this.items[seat].setIconEnabled(false);
    }

    public void resetItem(byte seat) {
        this.items[seat].onStateChange((byte)6, false);
    }

    /**
     * Of the two setState overloads, this one passes an ActionState to any seat's panel; the
     * boolean/int one fits AI seats only.
     */
    public void setState(byte seat, byte status, ActionState action) {
        this.items[seat].onAction(status, action);
    }

    public void setData(byte seat, PokerPlayer track) {
        this.items[seat].bindPlayer(track);
    }

    public void pauseItem(byte seat) {
        this.items[seat].pauseAction();
    }

    public void resumeItem(byte seat) {
        this.items[seat].onStateChange((byte)0, false);
    }

    public void updateAll() {
        for (byte i = 0; i < this.items.length; i++) {
            if (i != TableSeats.defaultSlot()) {
                ((AiSeatPanel)this.items[i]).clearLabel();
            }
        }
    }

    public void setItemFlag(byte seat, boolean shown) {
        // Uses the seated player's count as the amount; the seat must be an AI seat, since
        // setState casts to AiSeatPanel.
        this.setState(seat, shown, getTrack(seat).count);
    }

    public void setAllFlags(boolean shown) {
        for (byte i = 0; i < this.items.length; i++) {
            // Hiding covers every AI seat; showing skips seats whose player reports
            // isStatusZero(). The human seat is never touched.
            if (i != TableSeats.defaultSlot() && (!shown || !getTrack(i).isStatusZero())) {
                this.setItemFlag(i, shown);
            }
        }
    }

    public boolean hasAny() {
        for (byte i = 0; i < this.items.length; i++) {
            // True when at least one AI panel is active; the human seat is not checked.
            if (i != TableSeats.defaultSlot() && ((AiSeatPanel)this.items[i]).active) {
                return true;
            }
        }
        return false;
    }

    public void setItem(byte seat, boolean shown, int amount, boolean selected) {
        this.setState(seat, shown, amount);
        this.items[seat].setRightVisible(selected);
    }

    public void setState(byte seat, boolean shown, int amount) {
        AiSeatPanel panel = (AiSeatPanel)this.items[seat];
        panel.setActive(shown, amount, null, panel.amountLabel.font);
    }

    public void applyFlags(boolean shown, byte seat, boolean selected) {
        this.setItemFlag(seat, shown);
        this.items[seat].setRightVisible(selected);
    }

    public void clearSelection() {
        for (byte i = 0; i < this.items.length; i++) {
            // AI seats get shown false with amount 0; the right-side flag is cleared on every
            // seat, the human's included.
            if (i != TableSeats.defaultSlot()) {
                this.setState(i, false, 0);
            }
            this.items[i].setRightVisible(false);
        }
    }

    public static boolean canUse() {
        return true;
    }
}
