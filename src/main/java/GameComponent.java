public abstract class GameComponent
{
    public StateManager owner;
    public boolean active;
    public GameScreen renderer;
    public BattleState context;

    public GameComponent(StateManager owner)
    {
        this.owner = owner;
        this.context = BattleState.currentInstance();
    }
}
