/**
 * Holds the game's shared services as public fields. initialize builds them all, binds the command
 * handler to the scene switcher and scene stack, and fills the tester-code table. reset starts a
 * new session: it clears career, setup and tip state and replaces the popup queue and the session
 * stats, leaving every other service as it is.
 */
public final class ServiceRegistry {
    public ResourceManager resourceManager;
    public TesterCodeTable testerCodes;
    public GameSetup gameSetup;
    public LanguageTable languageTable;
    public LobbyState lobbyState;
    public Shop shop;
    public PlayerStats sessionStats;
    public TesterCodeInput testerCodeInput;
    public SaveStore saveStore;
    public TipFlags tipFlags;
    public OptionsStore options;
    public CommandHandler commandHandler;
    public PopupQueue popupQueue;
    public SceneSwitcher sceneSwitcher;
    public EffectPlayer effectPlayer;
    public TableSession tableSession;
    public LoadingCursor loadingCursor;
    public BootSequence bootSequence;
    public Career career;
    public SceneStack sceneStack;

    private void registerTables() {
        // Registers twelve tester codes, each loaded with an id, a four-number sequence, that
        // sequence's length and one more value. No two entries share an id or a sequence.
        TesterCode tab = new LanguageCode();
        tab.load(3, new int[]{25, 24, 25, 26}, 4, 2);
        testerCodes.add(tab);
        tab = new ShopCode();
        tab.load(6, new int[]{25, 24, 25, 21}, 4, 1);
        testerCodes.add(tab);
        tab = new ShopCode();
        tab.load(7, new int[]{25, 24, 25, 22}, 4, 1);
        testerCodes.add(tab);
        tab = new ShopCode();
        tab.load(8, new int[]{25, 24, 25, 23}, 4, 1);
        testerCodes.add(tab);
        tab = new ShopCode();
        tab.load(9, new int[]{25, 24, 25, 24}, 4, 1);
        testerCodes.add(tab);
        tab = new ShopCode();
        tab.load(10, new int[]{25, 24, 26, 19}, 4, 0);
        testerCodes.add(tab);
        tab = new BankrollCode();
        tab.load(14, new int[]{25, 25, 25, 26}, 4, 8);
        testerCodes.add(tab);
        tab = new TesterCode();
        tab.load(15, new int[]{25, 25, 26, 26}, 4, 0);
        testerCodes.add(tab);
        tab = new TesterCode();
        tab.load(16, new int[]{25, 26, 26, 25}, 4, 0);
        testerCodes.add(tab);
        tab = new TesterCode();
        tab.load(17, new int[]{24, 24, 24, 24}, 4, 0);
        testerCodes.add(tab);
        tab = new TesterCode();
        tab.load(4, new int[]{24, 24, 24, 25}, 4, 0);
        testerCodes.add(tab);
        tab = new TesterCode();
        tab.load(13, new int[]{25, 26, 26, 26}, 4, 0);
        testerCodes.add(tab);
    }

    public final void reset() {
        career.clearPending();
        gameSetup.reset();
        tipFlags.reset();
        // New objects replace the old queue and stats, so code that still holds the old references
        // does not see the new ones.
        popupQueue = null;
        popupQueue = new PopupQueue();
        sessionStats = null;
        sessionStats = new PlayerStats();
    }

    public final void initialize() {
        languageTable = new LanguageTable();
        gameSetup = new GameSetup();
        effectPlayer = new EffectPlayer();
        options = new OptionsStore();
        popupQueue = new PopupQueue();
        // TableSession is given gameSetup, so gameSetup has to be created before it.
        tableSession = new TableSession(gameSetup);
        resourceManager = new ResourceManager();
        lobbyState = new LobbyState();
        career = new Career();
        testerCodeInput = new TesterCodeInput();
        sceneSwitcher = new SceneSwitcher();
        sceneStack = new SceneStack();
        saveStore = new SaveStore();
        commandHandler = new CommandHandler();
        sessionStats = new PlayerStats();
        tipFlags = new TipFlags();
        // Binding needs sceneSwitcher and sceneStack, which are created just above.
        commandHandler.bind(sceneSwitcher, sceneStack);
        testerCodes = new TesterCodeTable();
        loadingCursor = new LoadingCursor();
        // registerTables adds to testerCodes, so it must run after that table is created.
        registerTables();
        bootSequence = new BootSequence();
        shop = new Shop();
    }
}
