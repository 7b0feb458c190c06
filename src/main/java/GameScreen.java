/**
 * The poker table scene: it builds each popup the first time a mode code asks for it, queues it as
 * a scene transition, and passes keys, pointer deltas and menu selections to the table engine and
 * the action menu. A small input state in phase2 decides when pointer movement may reach the
 * engine. loadResource fetches the table, the session engine and the seat, board and pot views
 * that onEnter, loadAssets and onExit all use, so it must run before them. onExit releases these
 * objects and every popup that is not current or queued.
 */
public final class GameScreen extends Scene {

    /**
     * The session's table engine, taken from the game's table session in loadResource. onExit sets
     * it to null, so nothing may use it after exit.
     */
    public StateManager engine;
    public PotBar overlay;
    public AdvicePanel loadingScreen;
    public ActionMenu menuScreen;
    public ActionPanel statusPanel;
    public BannerPanel subMenu;
    public SessionStatsPanel infoPanel;
    public ResourceSlot screenNavigator;
    public BoardCards boardCards;
    /**
     * Input state: 0 ignores pointer deltas, 2 is set whenever a transition is queued, and 1 is
     * set once the scene is no longer busy. Only state 1 lets onChanged pass deltas to the engine.
     */
    public byte phase2 = 0;
    public SeatPanels renderer2;
    /**
     * True from construction until the first onEnter, which attaches the engine once. While it is
     * still true, loadAssets does not refresh the board.
     */
    public boolean firstLoad;
    public FrameData imageLeft;
    public FrameData imageRight;
    public FrameData imageCenter;
    public PokerTable gameState;
    /**
     * Mode codes map to popups: 6 advice, 7 to 9 action panel, 10 action menu, 11 to 14, 16, 18
     * and 19 banner, and 15 session stats. Any other code, such as 17, does nothing. The action
     * and banner panels are reused by changing their kind, so at most one instance of each exists
     * at a time.
     */
    public void switchScene(byte mode) {
        switch (mode) {
            case 6:
                if (this.loadingScreen == null) {
                    this.loadingScreen = new AdvicePanel(this, this.uSlot, this.sSlot, (byte)6);
                }

                this.enqueueTransition(this.loadingScreen, true);
                break;
            case 7:
            case 8:
            case 9:
                if (this.statusPanel == null) {
                    this.statusPanel = new ActionPanel(this, this.uSlot, this.sSlot, mode);
                } else {
                    this.statusPanel.kind = mode;
                }

                this.enqueueTransition(this.statusPanel, true);
                break;
            case 10:
                if (this.menuScreen == null) {
                    this.menuScreen = new ActionMenu(this, this.uSlot, this.sSlot, this.listener);
                }

                this.enqueueTransition(this.menuScreen, true);
                break;
            case 11:
            case 12:
            case 13:
            case 14:
            case 16:
            case 18:
            case 19:
                if (this.subMenu == null) {
                    this.subMenu = new BannerPanel(this, this.uSlot, this.sSlot, mode);
                } else {
                    this.subMenu.kind = mode;
                }

                this.enqueueTransition(this.subMenu, true);
                break;
            case 15:
                if (this.infoPanel == null) {
                    this.infoPanel = new SessionStatsPanel(this, this.uSlot, this.sSlot);
                }

                this.enqueueTransition(this.infoPanel, true);
        }

    }

    /**
     * Each popup that is neither the current one nor waiting in the transition queue gets
     * cleanup() before its field is dropped.
     */
    private void releaseScreens() {
        if (this.current != this.loadingScreen && !this.queue(this.loadingScreen)) {
            if (this.loadingScreen != null) {
                this.loadingScreen.cleanup();
            }

            this.loadingScreen = null;
        }

        if (this.current != this.menuScreen && !this.queue(this.menuScreen)) {
            if (this.menuScreen != null) {
                this.menuScreen.cleanup();
            }

            this.menuScreen = null;
        }

        if (this.current != this.subMenu && !this.queue(this.subMenu)) {
            if (this.subMenu != null) {
                this.subMenu.cleanup();
            }

            this.subMenu = null;
        }

        if (this.current != this.statusPanel && !this.queue(this.statusPanel)) {
            if (this.statusPanel != null) {
                this.statusPanel.cleanup();
            }

            this.statusPanel = null;
        }

        if (this.current != this.infoPanel && !this.queue(this.infoPanel)) {
            if (this.infoPanel != null) {
                this.infoPanel.cleanup();
            }

            this.infoPanel = null;
        }

        this.loadingScreen = null;
        this.subMenu = null;
        this.statusPanel = null;
        this.menuScreen = null;
        this.infoPanel = null;
    }

    /**
     * True only when the menu exists, is on screen, and the unit whose turn it is has finished.
     */
    public boolean canOpenMenu() {
        if (this.menuScreen != null && this.menuScreen.hasView() && this.gameState.currentUnit.finished) {
            return true;
        } else {
            return false;
        }
    }

    public void refreshStatus() {
        this.showStatusBar();
        this.showPage();
    }

    /**
     * A handler status of 0 puts the upper slot in state 0, and any other status puts it in state
     * 25. The status value also selects which text the upper slot shows.
     */
    public void showStatusBar() {
        int status = this.engine.getHandlerStatus();
        if(status==0)
            this.uSlot.setState(0);
        else
            this.uSlot.setState(25);
        this.navigateTo(status, 13);
    }

    /**
     * The engine's flagValid is cleared on every entry, so keys and deltas are accepted again
     * after a key -20 pause set it.
     */
    public void onEnter() {
        super.onEnter();
        this.engine.flagValid = false;
        if (this.firstLoad) {
            this.firstLoad = false;
            this.engine.attach(this);
        }

        // Packet value 3 becomes the engine's current text, and then every seat panel is refreshed
        // from the engine.
        ByteString text = ByteString.cast(this.packet.getValue(3));
        this.engine.setCurrentText(text);
        this.renderer2.applyAll(this.engine);
    }

    private void showPage() {
        this.navigateTo(this.engine.getHandlerFlag(), 14);
    }

    public void resetToStart() {
        this.sSlot.setState(0);
        this.navigateTo(0, 14);
    }

    /**
     * The effect player is stopped and its table sounds are cleared on every exit. The board, pot,
     * seat views and popups are torn down only when the packet is done or busy.
     */
    public void onExit() {
        EffectPlayer config = GameApp.getInstance2().getEffectPlayer();
        config.stop();
        config.clear();
        config.setTableSounds(null);
        if (this.screenNavigator != null) {
            ResourceManager.releaseSlot(this.screenNavigator);
            this.screenNavigator = null;
        }

        if (this.engine != null) {
            this.engine = null;
        }

        if (this.packet != null && (this.packet.isDone() || this.packet.isBusy())) {
            if (this.resources != null) {
                this.resources.setParent(null);
            }

            if (this.boardCards != null) {
                this.boardCards.release();
                this.boardCards = null;
            }

            if (this.overlay != null) {
                this.overlay.release();
                this.overlay = null;
            }

            this.releaseScreens();
            if (this.renderer2 != null) {
                this.renderer2.dispose();
                this.renderer2 = null;
            }

            this.resources = null;
            this.imageLeft = null;
            this.imageCenter = null;
            this.imageRight = null;
            // Also releases resource slot 16 from the game's resource manager, together with this
            // scene's own images.
            ResourceManager.releaseSlot(GameApp.getInstance2().getResourceManager().resourceSlots[16]);
        }

        if (this.gameState != null) {
            this.gameState.clearActionNames();
            this.gameState = null;
        }

        super.onExit();
    }

    private void flushState() {
        this.engine.tickHandler();
    }

    private boolean hasPendingRequest() {
        return this.engine.isHandlerDone();
    }

    // Texts for both slots start at index 51 of the shared text resource.
    private void navigateTo(int textIndex, int slot) {
        // The text slot is taken only long enough to read one value and is then released. For
        // example, textIndex 2 reads value 53, and slot 13 writes it to the upper slot while any
        // other slot writes to the lower one.
        ResourceSlot texts = ResourceManager.getSlot(-2145124301);
        ByteString text = ByteString.cast(texts.source.getValue('3' + textIndex));
        ResourceManager.releaseSlot(texts);
        if (slot == 13) {
            this.uSlot.setText(text);
        } else {
            this.sSlot.setText(text);
        }

    }

    // the game is over: the table music stops
    public void pause() {
        GameApp.getInstance2().getEffectPlayer().stop();
    }

    public void stopAll() {
        this.boardCards.showDealt();
        this.renderer2.refreshAll();
        this.overlay.refreshWith();
    }

    /**
     * A scene that starts with a phase already set reopens that popup. With no phase (-1), it
     * opens the action menu, mode 10, but only if the engine's handler reports done.
     */
    private void resumeOrStart() {
        if (this.phase != -1) {
            this.switchScene(this.phase);
        } else {
            if (this.hasPendingRequest()) {
                this.switchScene((byte)10);
            }
        }

    }

    /**
     * phase2 is set to 2 before the popup is queued, so onChanged stops applying deltas until the
     * transition ends.
     */
    public void enqueueTransition(Popup screen, boolean activate) {
        this.phase2 = 2;
        super.enqueueTransition(screen, activate);
    }

    public void onStart() {
        super.onStart();
        GameApp.getInstance2().getLoadingCursor().setPosition((short)Constants2.getHeaderHeight(), (short)Constants2.getFooterHeight());
        this.resumeOrStart();
    }

    /**
     * Key -20 pauses engine input and sets flagValid, which blocks onChanged until the next
     * onEnter. While the menu is on screen, the menu's answer replaces the result from the
     * superclass.
     */
    public boolean checkSetting(int key) {
        if (key == -20) {
            this.engine.flagValid = true;
            this.engine.pauseInput();
        }

        boolean handled = super.checkSetting(key);
        if (this.menuScreen != null && this.menuScreen.hasView()) {
            handled = this.menuScreen.handleKey(key);
        }

        return handled;
    }

    /**
     * Code -125 is passed to the menu as a selection only while phase 10, the menu mode, is
     * showing. The event still goes to the superclass afterwards.
     */
    public boolean onEvent(UiComponent event, int code, int value) {
        if (code == -125 && this.menuScreen != null && this.phase == 10) {
            this.menuScreen.handleSelection(event, value);
        }

        return super.onEvent(event, code, value);
    }

    /**
     * The scene redraws only when no popup is current or the current popup has no view. The redraw
     * is what moves phase2 to 1.
     */
    public void updateRenderer() {
        if (this.current == null || !this.current.hasView()) {
            super.updateRenderer();
            this.renderer.markDirty();
            if (!this.isBusy()) {
                this.phase2 = 1;
            }
        }

    }

    public boolean acceptsInput(int key) {
        return super.acceptsInput(key);
    }

    /**
     * When the engine is busy, each delta only advances its handler. The delta is applied as
     * movement only in state 1, and only if the handler is not already done.
     */
    public void onChanged(int dx, int dy) {
        if (this.phase2 == 0 || this.engine.flagValid) {
            return;
        }

        super.onChanged(dx, dy);
        if (this.hasPendingRequest()) {
            return;
        }

        if (this.engine.busy) {
            this.flushState();
        } else {
            if (this.phase2 == 1) {
                this.engine.applyDelta(dx, dy);
            }
        }
    }

    public void endTransition() {
        // The phase is read before super.endTransition, so the switch acts on the popup that was
        // closing: 6 readies the menu, 7 and 8 end the engine phase, 10 starts it, and 19 stops
        // the seat items of the dealer, the active player and the opponent.
        byte previousPhase = this.phase;
        super.endTransition();
        switch (previousPhase) {
            case 6:
                this.menuScreen.markReady();
                break;
            case 7:
            case 8:
                this.engine.endPhase();
                break;
            case 10:
                this.engine.startPhase();
                break;
            case 19:
                TableSeats slots = this.gameState.hand;
                PokerPlayer reserve = this.gameState.dealer;
                PokerPlayer activeUnit = this.gameState.activeUnit;
                PokerPlayer opponentUnit = this.gameState.opponentUnit;
                this.renderer2.stopItem(slots.indexOf(reserve));
                this.renderer2.stopItem(slots.indexOf(activeUnit));
                this.renderer2.stopItem(slots.indexOf(opponentUnit));
        }

        if (!this.isBusy()) {
            this.phase2 = 1;
        }

    }

    /**
     * In phases 7 and 8 the current unit must be an AiPlayer, or the cast throws. Its seat item is
     * reset at its index in the engine's data source.
     */
    public void stepTransition() {
        if (this.phase == 7 || this.phase == 8) {
            AiPlayer agent = (AiPlayer)this.gameState.currentUnit;
            byte code = this.engine.dataSource.indexOf(agent);
            this.renderer2.resetItem(code);
        }

        super.stepTransition();
    }

    /**
     * Packet values 125, 127 and 126 supply the left, right and center frames, which go to both
     * the board and the seat panels.
     */
    public void loadAssets() {
        super.loadAssets();
        this.gameState.loadActionNames();
        this.imageLeft = FrameData.cast(this.packet.getValue(125));
        this.imageRight = FrameData.cast(this.packet.getValue(127));
        this.imageCenter = FrameData.cast(this.packet.getValue(126));
        this.refreshImages();
        // On loads after the first onEnter, the dealt cards, seats and pot are redrawn.
        if (!this.firstLoad) {
            this.stopAll();
        }

    }

    private void refreshImages() {
        this.boardCards.setParams(this.imageLeft, this.imageRight, this.imageCenter);
        this.renderer2.drawAll(this.imageLeft, this.imageRight, this.imageCenter);
    }

    /**
     * Creates the three table views and the sound slot that later calls dereference without null
     * checks.
     */
    public void loadResource() {
        super.loadResource();
        GameApp game = GameApp.getInstance2();
        this.gameState = PokerTable.currentInstance();
        this.engine = game.getTableSession().world;
        this.screenNavigator = ResourceManager.getSlot(196614);
        GameApp.getInstance2().getEffectPlayer().setTableSounds(this.screenNavigator);
        this.boardCards = new BoardCards();
        this.renderer2 = new SeatPanels();
        this.overlay = new PotBar();
        this.renderer2.init();
        this.boardCards.init();
        this.overlay.initialize();
    }

    public boolean canHandleKey(int key) {
        return this.engine.handleKey(key);
    }

    /**
     * Also waits until the sound slot taken in loadResource has finished loading.
     */
    public boolean isReady() {
        return !super.isReady() ? false : ResourceManager.isLoaded(this.screenNavigator);
    }

    /**
     * The FocusIndicator made here is the listener passed to the action menu when mode 10 first
     * creates it.
     */
    public GameScreen(int width, int height) {
        super(width, height);
        this.firstLoad = true;
        this.flags = 4;
        this.listener = new FocusIndicator();
    }

    public void createRenderer() {
        this.renderer = new ScreenPanel();
    }

}
