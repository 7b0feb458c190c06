/**
 * Moves scenes in and out through a tick-based state machine that advances once per onChanged
 * call; those calls come through the Dispatcher registered while a switch is under way. activate
 * makes the new scene startingItem and the previous one activeItem. The outgoing scene runs 7, 8,
 * 2, 3 and is then deactivated. Only after that does the incoming scene go through 0, 1, 2, 4, 5,
 * 6 and 7. At most one scene waits in queuedItem, and a later submit replaces it.
 */
public final class SceneSwitcher extends InputHandler
{
    public Scene queuedItem;
    public Scene startingItem;
    public Scene activeItem;
    public Scene lastFinished;
    public SoundBanks cache;
    public Dispatcher sequencer;
    public boolean locked;
    
    public SceneSwitcher() {
        this.sequencer = new Dispatcher();
        this.cache = new SoundBanks();
        this.sequencer.handler = this;
    }
    
    /**
     * Ignored while locked. When idle, the scene starts at once with the last finished scene as
     * the one to leave; otherwise it replaces any queued scene.
     */
    public final void submit(final Scene item) {
        if (this.locked) {
            return;
        }
        if (!this.isBusy()) {
            this.activate(item, this.lastFinished);
        }
        else if (!this.hasQueued()) {
            this.queuedItem = item;
        }
        else {
            this.queuedItem = item;
        }
    }
    
    @Override
    public final void onChanged(final int frameTime, final int stateFlags) {
        final GameApp getInstance2 = GameApp.getInstance2();
        final LoadingCursor getLogger = getInstance2.getLoadingCursor();
        // The outgoing scene can go from 7 to 8 and on to 2 in one call, while 2 to 3 waits for a
        // later call. At 3 it is deactivated, and a queued scene becomes the starting one.
        if (this.hasActive()) {
            Scene activeItem = this.activeItem;
            if (activeItem.tick == 7) {
                activeItem.tick = 8;
            }
            if (activeItem.tick == 8 && Scene.canAutoStart()) {
                getLogger.setActive(true);
                activeItem.tick = 2;
            }
            else if (activeItem.tick == 2 && activeItem.acceptsInput(1)) {
                activeItem.tick = 3;
            }
            if (activeItem.tick == 3) {
                this.deactivate(this.activeItem);
                activeItem = (this.activeItem = null);
            }
            if (activeItem == null && this.hasQueued()) {
                this.startingItem = this.queuedItem;
                this.queuedItem = null;
            }
        }
        if (this.hasStarting() && !this.hasActive()) {
            final Scene startingItem = this.startingItem;
            // The resource manager is enabled while the caches and the scene's resources load,
            // then its earlier state is restored. A changed OptionsStore level releases both banks
            // first. The large bank is then loaded, and the small one is released for scenes with
            // flag 4 and loaded for the rest.
            if (startingItem.tick == 0) {
                final ResourceManager deck = getInstance2.getResourceManager();
                final boolean wasEnabled = deck.setEnabled(true);
                int n = 0;
                final short level = OptionsStore.getLevel();
                if (this.cache.counter != level) {
                    n = 1;
                    this.cache.counter = level;
                }
                if (n > 0) {
                    this.cache.releaseSmall();
                    this.cache.releaseLarge();
                }
                this.cache.loadLarge();
                if (startingItem.hasFlag(4)) {
                    this.cache.releaseSmall();
                }
                else {
                    this.cache.loadSmall();
                }
                startingItem.onIndex(0);
                startingItem.loadResource();
                startingItem.tick = 1;
                deck.setEnabled(wasEnabled);
            }
            if (startingItem.tick == 1 && startingItem.isReady()) {
                startingItem.tick = 2;
            }
            // 2 to 4 and 4 to 5 fall on separate calls because of the else, but 5 to 6 follows 4
            // to 5 in the same call.
            if (startingItem.tick == 2 && startingItem.acceptsInput(0)) {
                startingItem.tick = 4;
            }
            else if (startingItem.tick == 4) {
                startingItem.onEnter();
                startingItem.tick = 5;
            }
            if (startingItem.tick == 5) {
                beginFinish(startingItem);
                getLogger.setActive(false);
                startingItem.tick = 6;
                if (this.queuedItem == null) {}
            }
            else if (startingItem.tick == 6 && Scene.isEnabled()) {
                getInstance2.hide();
                this.lastFinished = startingItem;
                this.startingItem = null;
                startingItem.tick = 7;
                if (this.hasQueued()) {
                    this.activate(this.queuedItem, startingItem);
                    this.queuedItem = null;
                }
                else {
                    startingItem.updateRenderer();
                }
            }
        }
        // With nothing under way, the dispatcher stops calling onChanged.
        if (!this.isBusy()) {
            this.sequencer.unregister();
        }
    }
    
    private boolean isBusy() {
        // activate clears lastFinished, so a set lastFinished means the last switch completed.
        return this.lastFinished == null && (this.hasStarting() || this.hasActive());
    }
    
    private boolean hasStarting() {
        return this.startingItem != null;
    }
    
    private boolean hasActive() {
        return this.activeItem != null;
    }
    
    private static void beginFinish(final Scene gameState2) {
        gameState2.applyResources(GameApp.getInstance2());
        gameState2.onStart();
    }
    
    private boolean hasQueued() {
        return this.queuedItem != null;
    }
    
    private void activate(final Scene activeItem, final Scene lastFinished) {
        GameApp.getInstance2().show();
        this.startingItem = activeItem;
        this.activeItem = lastFinished;
        this.lastFinished = null;
        this.sequencer.register();
        if (lastFinished != null) {
            lastFinished.onIndex(1);
        }
    }
    
    /**
     * Resetting tick to 0 lets the same scene be started again later.
     */
    private void deactivate(final Scene detachable) {
        detach(detachable);
        detachable.onExit();
        detachable.tick = 0;
        detachable.clearRenderer();
    }
    
    private static void detach(final Scene gameState2) {
        gameState2.applyResources(null);
    }
}
