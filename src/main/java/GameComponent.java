/**
 * Base for components that keeps the owning StateManager and the PokerTable current at
 * construction; active and renderer are left for others to set.
 */
public abstract class GameComponent
{
    public StateManager owner;
    public boolean active;
    public GameScreen renderer;
    public PokerTable context;

    public GameComponent(StateManager owner)
    {
        this.owner = owner;
        this.context = PokerTable.currentInstance();
    }
}
