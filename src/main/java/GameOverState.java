/**
 * Drives an end-of-round sequence as a small state machine that moves one step per applyPending
 * call before the base class handles that call. resumeIfNeeded resets and pauses the game and
 * starts at step 0 only when no step is set, so a restored step survives. Step 0 records the
 * current slot's count and, unless the alternate setting is on, places a bet or starts a round.
 * Step 1 queues action 16 or passes a 2000 delay. Step 2 refills, unloads the table session,
 * applies saved data and sends a setting code.
 */
public final class GameOverState extends ActionBase {
    /**
     * -1 means no step has begun; resumeIfNeeded tests for exactly this value.
     */
    public byte state = -1;
    public boolean hasPendingAction;

    private void setState(byte state) {
        setStateAndDelay(state, -1);
    }

    public final void reset() {
        refreshGame();
        super.reset();
    }

    public GameOverState(StateManager manager) {
        super(manager);
    }

    public final byte getKind() {
        return 10;
    }

    public final void resumeIfNeeded() {
        game.resetToStart();
        game.pause();
        if (state == -1) {
            setState((byte) 0);
        }
    }

    /**
     * Reads in the same order writeState writes, so the two must change together.
     */
    public final void readState(BinaryStream stream) {
        state = stream.readByte();
        hasPendingAction = stream.readBool();
    }

    public final void writeState(BinaryStream stream) {
        stream.writeByte(state);
        stream.writeBool(hasPendingAction);
    }

    public final void applyPending(int first, int second) {
        advanceFlow();
        super.applyPending(first, second);
    }

    // Steps through the end-of-round sequence, one state per call.
    private void advanceFlow() {
        GameApp app = GameApp.getInstance2();
        GameSetup settings = app.getSettings();
        switch (state) {
            case 0:
                // A count above zero marks a pending action, which step 1 turns into queued action
                // 16 with delay -1 instead of 2000.
                hasPendingAction = screen.dataSource.getCurrentSlot().count > 0;
                app.getCareer().pendingAmount = screen.dataSource.getCurrentSlot().count;
                if (!settings.useAlt) {
                    if (hasPendingAction) {
                        int kind = screen.dataSource.lastSlot;
                        app.getCareer().placeBet(kind);
                    } else {
                        app.getCareer().startRound();
                    }
                    app.getPlayerStats().onStart();
                }
                setState((byte) 1);
                return;
            case 1:
                int delay = 2000;
                if (hasPendingAction) {
                    queueAction((byte) 16);
                    delay = -1;
                }
                setStateAndDelay((byte) 2, delay);
                return;
            case 2:
                app.getCareer().requestRefill();
                app.getTableSession().unload();
                app.getSaveStore().applyAll();
                if (settings.useAlt) {
                    game.checkSetting(-86);
                } else {
                    game.checkSetting(-88);
                }
                setState((byte) 3);
                break;
            default:
                break;
        }
    }

    private void setStateAndDelay(byte state, int delay) {
        this.state = state;
        setHeight(delay);
    }
}
