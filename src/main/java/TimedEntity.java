public abstract class TimedEntity extends Popup
{
    public int hideTimer;
    public PokerTable game;

    public TimedEntity(Scene screen, ButtonHolder viewA, ButtonHolder viewB, byte mode)
    {
        super(screen, viewA, viewB, mode);
        game = PokerTable.currentInstance();
    }

    public abstract void onInit();

    /**
     * onInit runs only while no resource is held, so a start with one already loaded skips it.
     */
    public void start()
    {
        super.start();
        if(resource == null)
            onInit();
    }

    public void pause()
    {
        super.pause();
        register();
    }

    // puts the frame under the given node instead of the scene root
    public final void setContainer(LayoutNode container)
    {
        view.setParent(container);
    }

    // the popup nodes stay loaded with the table: the shown one goes back to its place for the next showing
    public void cleanup()
    {
        applySavedPositions();
        super.cleanup();
    }

    /**
     * In state 4, events count hideTimer down by data. At zero or below it stops listening and
     * restarts the listener.
     */
    public void onEvent(int eventId, int data)
    {
        if(state != 4)
        {
            super.onEvent(eventId, data);
            return;
        }
        hideTimer -= data;
        if(hideTimer <= 0)
        {
            unregister();
            listener.restart();
        }
    }
}
