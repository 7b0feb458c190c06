public final class ServiceRegistry {
    public ResourceManager resourceManager;
    public ZoneTable zones;
    public ProgressData progress;
    public FoldState foldState;
    public EntityState entityState;
    public EventLog eventLog;
    public Shop shop;
    public SessionStats sessionStats;
    public InputState inputState;
    public AssetTable assetTable;
    public Animator animator;
    public OptionsStore options;
    public KeyHandler keyHandler;
    public DialogScreen dialogScreen;
    public GroupModel groupModel;
    public EffectPlayer effectPlayer;
    public LevelLoader levelLoader;
    public MessageBus messageBus;
    public ScreenStack screenStack;
    public AiPlanner aiPlanner;
    public GameClock gameClock;

    private void registerTables() {
        DataMap tab = new PrimaryDataMap();
        tab.init(3, new int[]{25, 24, 25, 26}, 4, 2);
        zones.add(tab);
        tab = new IndexedDataMap();
        tab.init(6, new int[]{25, 24, 25, 21}, 4, 1);
        zones.add(tab);
        tab = new IndexedDataMap();
        tab.init(7, new int[]{25, 24, 25, 22}, 4, 1);
        zones.add(tab);
        tab = new IndexedDataMap();
        tab.init(8, new int[]{25, 24, 25, 23}, 4, 1);
        zones.add(tab);
        tab = new IndexedDataMap();
        tab.init(9, new int[]{25, 24, 25, 24}, 4, 1);
        zones.add(tab);
        tab = new IndexedDataMap();
        tab.init(10, new int[]{25, 24, 26, 19}, 4, 0);
        zones.add(tab);
        tab = new BonusDataMap();
        tab.init(14, new int[]{25, 25, 25, 26}, 4, 8);
        zones.add(tab);
        tab = new DataMap();
        tab.init(15, new int[]{25, 25, 26, 26}, 4, 0);
        zones.add(tab);
        tab = new DataMap();
        tab.init(16, new int[]{25, 26, 26, 25}, 4, 0);
        zones.add(tab);
        tab = new DataMap();
        tab.init(17, new int[]{24, 24, 24, 24}, 4, 0);
        zones.add(tab);
        tab = new DataMap();
        tab.init(4, new int[]{24, 24, 24, 25}, 4, 0);
        zones.add(tab);
        tab = new DataMap();
        tab.init(13, new int[]{25, 26, 26, 26}, 4, 0);
        zones.add(tab);
    }

    public final void reset() {
        aiPlanner.clear();
        progress.clear();
        animator.reset();
        entityState = null;
        entityState = new EntityState();
        dialogScreen = null;
        dialogScreen = new DialogScreen();
        sessionStats = null;
        sessionStats = new SessionStats();
    }

    public final void initialize() {
        foldState = new FoldState();
        progress = new ProgressData();
        effectPlayer = new EffectPlayer();
        options = new OptionsStore();
        entityState = new EntityState();
        dialogScreen = new DialogScreen();
        levelLoader = new LevelLoader(progress);
        resourceManager = new ResourceManager();
        eventLog = new EventLog();
        aiPlanner = new AiPlanner();
        inputState = new InputState();
        groupModel = new GroupModel();
        gameClock = new GameClock();
        assetTable = new AssetTable();
        keyHandler = new KeyHandler();
        sessionStats = new SessionStats();
        animator = new Animator();
        keyHandler.bind(groupModel, gameClock);
        zones = new ZoneTable();
        messageBus = new MessageBus();
        registerTables();
        screenStack = new ScreenStack();
        shop = new Shop();
    }
}
