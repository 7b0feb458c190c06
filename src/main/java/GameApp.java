/**
 * Owns one ServiceRegistry and hands out its services through the getters, so every caller
 * reaching the app through getInstance2 shares the same objects. The constructor builds and
 * initializes the registry, applies key preset 0 and registers the app; onEvent then runs one boot
 * step per call until the sequence reports completion, and unregisters. ensureVisible is a static
 * layout helper for scrolling clipping ancestors toward a card.
 */
public final class GameApp extends GameServiceHolder
{
    public ServiceRegistry services;
    public Constants2 handler;

    public GameApp() {
        // onEvent reads services.bootSequence, so the registry is created and initialized before
        // register() is called.
        this.services = new ServiceRegistry();
        this.services.initialize();
        KeyPresets.applyPreset(0);
        this.register();
    }

    /**
     * The cast throws ClassCastException unless MainGame's instance is a GameApp.
     */
    public static GameApp getInstance2() {
        return (GameApp)MainGame.getInstance();
    }

    // the MIDlet ends: save the game at the table (as the pause menu's Quit does), write what changed to the record store
    public final void onEnter() {
        this.getCommandHandler().handleKey(-78);
        this.getSaveStore().isReady();
    }

    // runs the boot list until it is done
    public final void onEvent(final int time, final int delta) {
        // unregister() is called only once step() returns true; until then each call runs one more
        // boot step.
        if (this.services.bootSequence.step()) {
            this.unregister();
        }
    }

    public final ResourceManager getResourceManager() {
        return this.services.resourceManager;
    }

    public final EffectPlayer getEffectPlayer() {
        return this.services.effectPlayer;
    }

    public final OptionsStore getOptions() {
        return this.services.options;
    }

    public final GameSetup getSettings() {
        return this.services.gameSetup;
    }

    public final Career getCareer() {
        return this.services.career;
    }

    public final PlayerStats getPlayerStats() {
        return this.services.sessionStats;
    }

    public final TableSession getTableSession() {
        return this.services.tableSession;
    }

    public final CommandHandler getCommandHandler() {
        return this.services.commandHandler;
    }

    public final SaveStore getSaveStore() {
        return this.services.saveStore;
    }

    public final LanguageTable getLanguageTable() {
        return this.services.languageTable;
    }

    public final PopupQueue getPopupQueue() {
        return this.services.popupQueue;
    }

    public final LoadingCursor getLoadingCursor() {
        return this.services.loadingCursor;
    }

    public final LobbyState getLobbyState() {
        return this.services.lobbyState;
    }

    public final TipFlags getTipFlags() {
        return this.services.tipFlags;
    }

    public final Shop getShop() {
        return this.services.shop;
    }

    public final TesterCodeTable getTesterCodeTable() {
        return this.services.testerCodes;
    }

    public final TesterCodeInput getTesterCodeInput() {
        return this.services.testerCodeInput;
    }

    public final void setHandler(final Constants2 handler) {
        this.handler = handler;
    }

    // scrolls every clipping parent so that the card shows
    public static void ensureVisible(final Card card, final boolean toEnd) {
        // The walk starts at the card's parent, so a card without a parent changes nothing; every
        // clipping ancestor is aligned, not only the nearest.
        for (LayoutNode node = card.parent; node != null; node = node.parent) {
            if (node.clipToBounds) {
                node.alignTo(card, toEnd);
            }
        }
    }

    // the Reset option: progress, statistics and tips start anew
    public final void resetProgress() {
        // The registry is reset before the save store's applyAll() runs, so applyAll sees the
        // reset services.
        this.services.reset();
        this.getSaveStore().applyAll();
    }
}
