/**
 * Walks the context's queue of busted players one at a time as a small state machine held in the
 * state byte. resumeIfNeeded collects the busted players when state is -1 and starts at step 0.
 * Each applyPending runs one step through process before the base class handles the effect. Step 0
 * peeks the next player: none leads to step 4, a human to step 1, anyone else has its seat panel
 * set and goes to step 2. Steps 1 and 2 queue an action and move to step 3, which clears the seat
 * panel for non-humans, zeroes the status, pops the player and returns to step 0. readState and
 * writeState save and restore the step byte.
 */
public final class BustOutState extends ActionBase
{
    public byte state;
    
    public BustOutState(final StateManager controller) {
        super(controller);
        // -1 means the busted players have not been collected yet for this entry.
        this.state = -1;
    }
    
    public final byte getKind() {
        return 8;
    }
    
    public final void resumeIfNeeded() {
        this.game.refreshStatus();
        if (this.state == -1) {
            this.context.collectBusted();
            this.changeState((byte)0);
        }
    }
    
    public final void onEnter() {
        // Putting the state back to -1 makes the next resumeIfNeeded collect the busted players
        // again and restart at step 0.
        this.changeState((byte)(-1));
    }
    
    public final void readState(final BinaryStream stream) {
        this.state = stream.readByte();
    }
    
    public final void writeState(final BinaryStream stream) {
        stream.writeByte(this.state);
    }
    
    // runs one step of the state machine
    private void process() {
        final SeatPanels board = this.game.renderer2;
        final TableSeats slots = this.screen.dataSource;
        switch (this.state) {
            case 0: {
                // The head of the queue is only peeked here and stays queued until step 3 pops it,
                // so steps 1 to 3 all work on this same player.
                final PokerPlayer currentTrack = this.context.peekBusted();
                if (currentTrack == null) {
                    this.changeState((byte)4);
                    break;
                }
                if (currentTrack.isHuman()) {
                    this.changeState((byte)1);
                    break;
                }
                // Non-human players get their seat panel set before the queued action; step 3
                // turns it off again with applyFlags and setItemFlag.
                board.setState(slots.indexOf(currentTrack), true, 0);
                this.changeState((byte)2);
                break;
            }
            case 1: {
                this.game.refreshStatus();
                this.queueAction((byte)18);
                this.changeState((byte)3);
                break;
            }
            case 2: {
                this.queueAction((byte)9);
                this.changeState((byte)3);
                break;
            }
            case 3: {
                // On the normal path this step is reached only through steps 1 or 2, after step 0
                // found a player, so the peek is not null-checked.
                final PokerPlayer currentTrack = this.context.peekBusted();
                if (!currentTrack.isHuman()) {
                    final byte slotIndex = slots.indexOf(currentTrack);
                    board.applyFlags(false, slotIndex, false);
                    board.setItemFlag(slotIndex, false);
                }
                currentTrack.setStatus((byte)0);
                this.context.popBusted();
                this.changeState((byte)0);
                break;
            }
            case 4: {
                // Step 4 is where the walk rests; it sets pending effect 9 only when
                // SeatPanels.canUse allows it.
                if (SeatPanels.canUse()) {
                    this.setPending((byte)9);
                    break;
                }
                break;
            }
        }
    }
    
    public final int getPriority() {
        // Priority 2 while the context is unlocked, 0 once it is locked.
        return !this.context.isLocked() ? 2 : 0;
    }
    
    private void setState(final byte state, final int height) {
        this.state = state;
        this.setHeight(height);
    }
    
    private void changeState(final byte state) {
        this.setState(state, -1);
    }
    
    public final void applyPending(final int pendingEffect, final int value) {
        // process runs before the base class applies the effect, so each pending application moves
        // the machine exactly one step.
        this.process();
        super.applyPending(pendingEffect, value);
    }
    
    public final void reset() {
        this.game.renderer2.clearSelection();
        this.refreshGame();
        // Drives the machine to a resting step, for example from step 2: queue action 9 and go to
        // 3, then pop the player and go to 0, where the loop stops.
        while (this.state != 0 && this.state != 4) {
            this.process();
        }
        super.reset();
    }
}
