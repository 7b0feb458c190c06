// The player's seat. The action menu (ActionMenu) sets the chosen action with
// setCurrent(ActionState); apply(PokerTable) plans the advice shown in getCurrentState().
public final class HumanPlayer extends AiPlayer {
    public HumanPlayer() {
        // The seat gets its own ActionState, which getCurrentState returns as is.
        super(new OpponentEntry(-1, -1), true);
        plan = new ActionState();
    }

    public final boolean isHuman() {
        return true;
    }

    public final ActionState getCurrentState() {
        return plan;
    }
}
