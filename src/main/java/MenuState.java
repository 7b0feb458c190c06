// The player's seat. The action menu (ActionMenu) sets the chosen action with
// setCurrent(ActionState); apply(BattleState) plans the advice shown in getCurrentState().
public final class MenuState extends CombatAgent {
    public MenuState() {
        super(new IntTriple2(-1, -1), true);
        plan = new ActionState();
    }

    public final boolean isDone() {
        return true;
    }

    public final ActionState getCurrentState() {
        return plan;
    }
}
