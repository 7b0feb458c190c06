public final class ServiceRegistry {
    public ResourceManager resourceManager;
    public TesterCodeTable zones;
    public GameSetup progress;
    public LanguageTable foldState;
    public LobbyState eventLog;
    public Shop shop;
    public PlayerStats sessionStats;
    public TesterCodeInput inputState;
    public SaveStore assetTable;
    public TipFlags animator;
    public OptionsStore options;
    public CommandHandler keyHandler;
    public PopupQueue dialogScreen;
    public SceneSwitcher groupModel;
    public EffectPlayer effectPlayer;
    public TableSession levelLoader;
    public LoadingCursor messageBus;
    public BootSequence screenStack;
    public Career aiPlanner;
    public SceneStack gameClock;

    private void registerTables() {
        TesterCode tab = new LanguageCode();
        tab.load(3, new int[]{25, 24, 25, 26}, 4, 2);
        zones.add(tab);
        tab = new ShopCode();
        tab.load(6, new int[]{25, 24, 25, 21}, 4, 1);
        zones.add(tab);
        tab = new ShopCode();
        tab.load(7, new int[]{25, 24, 25, 22}, 4, 1);
        zones.add(tab);
        tab = new ShopCode();
        tab.load(8, new int[]{25, 24, 25, 23}, 4, 1);
        zones.add(tab);
        tab = new ShopCode();
        tab.load(9, new int[]{25, 24, 25, 24}, 4, 1);
        zones.add(tab);
        tab = new ShopCode();
        tab.load(10, new int[]{25, 24, 26, 19}, 4, 0);
        zones.add(tab);
        tab = new BankrollCode();
        tab.load(14, new int[]{25, 25, 25, 26}, 4, 8);
        zones.add(tab);
        tab = new TesterCode();
        tab.load(15, new int[]{25, 25, 26, 26}, 4, 0);
        zones.add(tab);
        tab = new TesterCode();
        tab.load(16, new int[]{25, 26, 26, 25}, 4, 0);
        zones.add(tab);
        tab = new TesterCode();
        tab.load(17, new int[]{24, 24, 24, 24}, 4, 0);
        zones.add(tab);
        tab = new TesterCode();
        tab.load(4, new int[]{24, 24, 24, 25}, 4, 0);
        zones.add(tab);
        tab = new TesterCode();
        tab.load(13, new int[]{25, 26, 26, 26}, 4, 0);
        zones.add(tab);
    }

    public final void reset() {
        aiPlanner.clearPending();
        progress.reset();
        animator.reset();
        dialogScreen = null;
        dialogScreen = new PopupQueue();
        sessionStats = null;
        sessionStats = new PlayerStats();
    }

    public final void initialize() {
        foldState = new LanguageTable();
        progress = new GameSetup();
        effectPlayer = new EffectPlayer();
        options = new OptionsStore();
        dialogScreen = new PopupQueue();
        levelLoader = new TableSession(progress);
        resourceManager = new ResourceManager();
        eventLog = new LobbyState();
        aiPlanner = new Career();
        inputState = new TesterCodeInput();
        groupModel = new SceneSwitcher();
        gameClock = new SceneStack();
        assetTable = new SaveStore();
        keyHandler = new CommandHandler();
        sessionStats = new PlayerStats();
        animator = new TipFlags();
        keyHandler.bind(groupModel, gameClock);
        zones = new TesterCodeTable();
        messageBus = new LoadingCursor();
        registerTables();
        screenStack = new BootSequence();
        shop = new Shop();
    }
}
