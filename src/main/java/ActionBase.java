/**
 * Base for screen actions tied to a StateManager and to the PokerTable current at construction.
 * requestStart claims the screen's busy flag only when it is free, and reset releases it and
 * zeroes the screen's pending step count. setPending stores a byte action that applyPending later
 * passes to the screen's switchHandler, then clears back to -1. queueAction, refreshGame and
 * sendInfo use the game field, which the constructor does not assign, so it must be set before
 * those calls.
 */
public abstract class ActionBase
{
    public PokerTable    context;
    public StateManager   screen;
    public byte           pendingAction;
    public GameScreen     game;

    public void reset()
    {
        setHeight(0);
        screen.setBusy(false);
    }

    public ActionBase(StateManager screen)
    {
        this.screen = screen;
        // -1 means no action is pending; hasPending and applyPending both test against this value.
        this.pendingAction = -1;
        this.context = PokerTable.currentInstance();
    }

    // a pending action of 10 is never replaced
    public final void setPending(byte action)
    {
        // Once 10 is stored, later calls are ignored until applyPending consumes it and resets the
        // field to -1.
        if (pendingAction != 10)
        {
            pendingAction = action;
        }
    }

    public boolean requestStart(int numPlayers)
    {
        // Only the caller that flips busy from false to true gets true; a call while the screen is
        // already busy returns false and changes nothing.
        boolean wasIdle = false;

        if (!screen.busy)
        {
            screen.setBusy(true);
            wasIdle = true;
        }

        return wasIdle;
    }

    public void onEnter()
    {
    }

    public void applyPending(int dx, int dy)
    {
        // dx and dy are not used. Resetting to -1 after the switch stops a second call from
        // switching again.
        if (hasPending())
        {
            screen.switchHandler(pendingAction);
            pendingAction = -1;
        }
    }

    public abstract byte getKind();

    public boolean isLocked()
    {
        return false;
    }

    public final void setHeight(int h)
    {
        // The count lives on the shared screen, so every action bound to that screen sees and
        // overwrites the same value.
        screen.pendingSteps = h;
    }

    public final boolean hasPending()
    {
        if (pendingAction != -1)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public int getPriority()
    {
        return 2;
    }

    public int getLayer()
    {
        return 3;
    }

    public void resumeIfNeeded()
    {
        // Resumes only when the screen is dirty and entry 13 of the tester code table is not.
        if (screen.dirtyFlag
            && !GameApp.getInstance2().getTesterCodeTable().getEntry(13).dirty)
        {
            screen.setBusy(true);
        }
    }

    public final void queueAction(byte newAction)
    {
        // While the screen is busy the scene change is dropped, not queued for later.
        if (!screen.busy)
        {
            game.switchScene(newAction);
        }
    }

    public final void refreshGame()
    {
        if (game.current != null)
        {
            game.restart();
        }
    }

    public final void sendInfo()
    {
        SeatPanels board = game.renderer2;
        TableSeats group = screen.dataSource;
        // Shows the count of the screen data source's current slot on renderer2's current panel.
        board.getCurrent().showMessage(group.getCurrentSlot().count);
    }
}
