public final class ServiceRegistry {
    public ResourceManager resourceManager;
    public ZoneTable zones;
    public GameSetup progress;
    public ScaleTable foldState;
    public LobbyState eventLog;
    public Shop shop;
    public PlayerStats sessionStats;
    public SequenceEntry inputState;
    public SaveStore assetTable;
    public TipFlags animator;
    public OptionsStore options;
    public KeyHandler keyHandler;
    public PopupQueue dialogScreen;
    public SequenceController groupModel;
    public EffectPlayer effectPlayer;
    public TableSession levelLoader;
    public LoadingCursor messageBus;
    public StateStack screenStack;
    public Career aiPlanner;
    public SceneStack gameClock;

    private void registerTables() {
        DirtyIntArray tab = new ItemSelector();
        tab.load(3, new int[]{25, 24, 25, 26}, 4, 2);
        zones.add(tab);
        tab = new OptionMenuAction();
        tab.load(6, new int[]{25, 24, 25, 21}, 4, 1);
        zones.add(tab);
        tab = new OptionMenuAction();
        tab.load(7, new int[]{25, 24, 25, 22}, 4, 1);
        zones.add(tab);
        tab = new OptionMenuAction();
        tab.load(8, new int[]{25, 24, 25, 23}, 4, 1);
        zones.add(tab);
        tab = new OptionMenuAction();
        tab.load(9, new int[]{25, 24, 25, 24}, 4, 1);
        zones.add(tab);
        tab = new OptionMenuAction();
        tab.load(10, new int[]{25, 24, 26, 19}, 4, 0);
        zones.add(tab);
        tab = new CursorController();
        tab.load(14, new int[]{25, 25, 25, 26}, 4, 8);
        zones.add(tab);
        tab = new DirtyIntArray();
        tab.load(15, new int[]{25, 25, 26, 26}, 4, 0);
        zones.add(tab);
        tab = new DirtyIntArray();
        tab.load(16, new int[]{25, 26, 26, 25}, 4, 0);
        zones.add(tab);
        tab = new DirtyIntArray();
        tab.load(17, new int[]{24, 24, 24, 24}, 4, 0);
        zones.add(tab);
        tab = new DirtyIntArray();
        tab.load(4, new int[]{24, 24, 24, 25}, 4, 0);
        zones.add(tab);
        tab = new DirtyIntArray();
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
        foldState = new ScaleTable();
        progress = new GameSetup();
        effectPlayer = new EffectPlayer();
        options = new OptionsStore();
        dialogScreen = new PopupQueue();
        levelLoader = new TableSession(progress);
        resourceManager = new ResourceManager();
        eventLog = new LobbyState();
        aiPlanner = new Career();
        inputState = new SequenceEntry();
        groupModel = new SequenceController();
        gameClock = new SceneStack();
        assetTable = new SaveStore();
        keyHandler = new KeyHandler();
        sessionStats = new PlayerStats();
        animator = new TipFlags();
        keyHandler.bind(groupModel, gameClock);
        zones = new ZoneTable();
        messageBus = new LoadingCursor();
        registerTables();
        screenStack = new StateStack();
        shop = new Shop();
    }
}
