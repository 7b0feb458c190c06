public final class GameApp extends GameServiceHolder
{
    public ServiceRegistry services;
    public Constants2 handler;

    public GameApp() {
        this.services = new ServiceRegistry();
        this.services.initialize();
        KeyPresets.applyPreset(0);
        this.register();
    }

    public static GameApp getInstance2() {
        return (GameApp)MainGame.getInstance();
    }

    // the MIDlet ends: save the game at the table (as the pause menu's Quit does), write what changed to the record store
    public final void onEnter() {
        this.getRanks().handleKey(-78);
        this.getTable().isReady();
    }

    // runs the boot list until it is done
    public final void onEvent(final int time, final int delta) {
        if (this.services.screenStack.step()) {
            this.unregister();
        }
    }

    public final ResourceManager getDeck() {
        return this.services.resourceManager;
    }

    public final EffectPlayer getEffectPlayer() {
        return this.services.effectPlayer;
    }

    public final OptionsStore getOptions() {
        return this.services.options;
    }

    public final GameSetup getSettings() {
        return this.services.progress;
    }

    public final Career getPlayers() {
        return this.services.aiPlanner;
    }

    public final PlayerStats getPrefs() {
        return this.services.sessionStats;
    }

    public final TableSession getScores() {
        return this.services.levelLoader;
    }

    public final CommandHandler getRanks() {
        return this.services.keyHandler;
    }

    public final SaveStore getTable() {
        return this.services.assetTable;
    }

    public final LanguageTable getSounds() {
        return this.services.foldState;
    }

    public final PopupQueue getStrategy() {
        return this.services.dialogScreen;
    }

    public final LoadingCursor getLogger() {
        return this.services.messageBus;
    }

    public final LobbyState getUi() {
        return this.services.eventLog;
    }

    public final TipFlags getTimer() {
        return this.services.animator;
    }

    public final Shop getShop() {
        return this.services.shop;
    }

    public final TesterCodeTable getWindow() {
        return this.services.zones;
    }

    public final TesterCodeInput getNetwork() {
        return this.services.inputState;
    }

    public final void setHandler(final Constants2 handler) {
        this.handler = handler;
    }

    // scrolls every clipping parent so that the card shows
    public static void ensureVisible(final Card card, final boolean toEnd) {
        for (LayoutNode node = card.parent; node != null; node = node.parent) {
            if (node.clipToBounds) {
                node.alignTo(card, toEnd);
            }
        }
    }

    // the Reset option: progress, statistics and tips start anew
    public final void onResume() {
        this.services.reset();
        this.getTable().applyAll();
    }
}
