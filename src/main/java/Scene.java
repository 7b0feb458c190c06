/**
 * An input handler for one screen. It owns a SceneRoot renderer, two ButtonHolder slots (u and s),
 * and a Popup queue obtained from GameApp. loadResource fetches a ResourceSlot and its SaveReader,
 * isReady waits for it, onEnter builds the renderer and attaches the loaded layout, and onExit
 * saves, detaches and releases everything. Popups enter through enqueueTransition, and onChanged
 * starts the next one when none is current; captureState records the slots before it runs and
 * saveState restores them when it ends. Events go through onEvent to handleDialog or
 * handleCommand, whose overridable hooks return defaults here.
 */
public class Scene extends InputHandler {
    public byte phase;
    public SceneRoot renderer;
    public Popup current;
    public PopupQueue fnQueue;
    public ButtonHolder uSlot;
    public ButtonHolder sSlot;
    public int uPosition;
    public int sPosition;
    public ByteString uPath;
    public ByteString sPath;
    public LayoutNode resources;
    public int typeId;
    public ResourceSlot resource;
    public SaveReader packet;
    public FocusIndicator listener;
    public int flags;
    public Scene parent;
    public int tick;
    public int sceneId;

    public static boolean isEnabled() {
        return true;
    }

    public void update() {
        // The renderer is always marked dirty, but it re-registers only while popups are waiting.
        this.renderer.markDirty();
        if (this.fnQueue.hasItems()) {
            this.renderer.register();
        }
    }

    public static boolean canAutoStart() {
        return true;
    }

    public boolean acceptsInput(int key) {
        return true;
    }

    public final void applyResources(LayoutNode layout) {
        if (this.renderer != null) {
            this.renderer.setParent(layout);
        }
    }

    public void onIndex(int index) {
    }

    public final void pushTransition(int x, int y, int zOffset, boolean isQueue, int typeId) {
        // Each push builds a panel bound to this scene and both slots and hands it to
        // enqueueTransition, where isQueue decides whether a running popup is set aside first.
        enqueueTransition(new ChoicePanel(this, this.uSlot, this.sSlot, x, y, zOffset, typeId), isQueue);
    }

    public final void pushTransitionText(int x, int y, ByteString text, boolean isQueue, int typeId) {
        enqueueTransition(new ChoicePanel(this, this.uSlot, this.sSlot, x, y, text, typeId), isQueue);
    }

    public final void pushScroll(ByteString text, int fadeTime, boolean playSound) {
        // playSound is passed on as enqueueTransition's isQueue flag.
        enqueueTransition(new MessagePanel(this, this.uSlot, this.sSlot, text, fadeTime), playSound);
    }

    public final void pushEffect(byte effectId, boolean isQueue, int param) {
        // Effect id 2 gets an AdvicePanel with the fixed argument 1 and ignores param; any other
        // id gets a TipPanel.
        if (effectId == 2) {
            enqueueTransition(new AdvicePanel(this, this.uSlot, this.sSlot, (byte) 1), isQueue);
        } else {
            enqueueTransition(new TipPanel(this, this.uSlot, this.sSlot, effectId, param), isQueue);
        }
    }

    public final void completeTransition(int speed) {
        if (this.current != null) {
            // The slots are zeroed first, and speed is parked in the popup's counter for
            // endTransition to read back; a loaded popup finishes through endRound, any other ends
            // at once.
            resetState();
            this.current.counter = speed;
            if (this.current.isLoaded()) {
                this.current.endRound();
            } else {
                endTransition();
            }
        }
    }

    public void endTransition() {
        this.current.resume();
        // speed is read before the popup is dropped and is passed to checkSetting only after
        // saveState has restored the slots.
        int speed = this.current.counter;
        this.phase = (byte) -1;
        saveState();
        // A replay popup is dropped without cleanup; any other goes through clearCurrent, which
        // calls cleanup.
        if (this.current.replay) {
            this.current = null;
        } else {
            clearCurrent();
        }
        checkSetting(speed);
    }

    // Events -128..-125 and -122 (the latter only with a non-zero id) are routed first.
    public boolean onEvent(UiComponent source, int type, int id) {
        boolean blocked = false;
        if ((type == -127 || type == -126 || type == -128 || type == -125 || type == -122)
                && (type != -122 || id != 0)) {
            EventRouter.handleEvent(this, source, type, id);
        }
        // Only -125 and -121 to -119 can set the result; other types return false even when routed
        // above.
        switch (type) {
            case -125:
                blocked = handleDialog((Card) source, id);
                break;
            case -121:
            case -120:
            case -119:
                blocked = handleCommand(type, id);
                break;
            default:
                break;
        }
        return blocked;
    }

    public void stepTransition() {
        this.current.pause();
    }

    public final boolean isBusy() {
        return this.current != null || hasQueued();
    }

    public final void saveState() {
        if (this.uSlot != null) {
            this.uSlot.setState(this.uPosition);
            // The slot gets its own copy, so later changes to uPath or sPath do not reach its
            // text.
            this.uSlot.setText(new ByteString(this.uPath));
        }
        if (this.sSlot != null) {
            this.sSlot.setState(this.sPosition);
            this.sSlot.setText(new ByteString(this.sPath));
        }
    }

    public final void resetState() {
        this.uSlot.setState(0);
        this.sSlot.setState(0);
    }

    public void loadResource() {
        this.resource = ResourceManager.getSlot(this.typeId);
        // onEnter and loadAssets read from packet, so loadResource must run before them.
        this.packet = this.resource.source;
        if (this.listener != null) {
            this.listener.acquire();
        }
    }

    public static boolean isLocked() {
        return false;
    }

    public boolean canHandleKey(int key) {
        return false;
    }

    public final void clearRenderer() {
        this.renderer = null;
    }

    public boolean handleAction(int id) {
        return false;
    }

    public final void clearTransitions() {
        this.fnQueue.clear();
    }

    public final void captureState() {
        // The slots' states and label texts are recorded so saveState can put them back when the
        // popup ends.
        this.uPosition = this.uSlot.getState();
        this.sPosition = this.sSlot.getState();
        this.uPath.set(this.uSlot.getLabel().text);
        this.sPath.set(this.sSlot.getLabel().text);
        // phase holds the popup's kind until endTransition resets it to -1.
        this.phase = this.current.kind;
        // onHide runs before start, so the scene root has the key focus when the popup begins.
        onHide();
        this.current.start();
    }

    public final boolean handleDialog(Card card, int id) {
        boolean blocked = false;
        // Only id 0 acts, passing the card's index to checkSetting.
        if (id == 0) {
            blocked = checkSetting(card.index);
        }
        return blocked;
    }

    // -121 is a press, -119 an action; ids 5 and 6 toggle the slots when nothing else handled the key.
    public final boolean handleCommand(int type, int id) {
        boolean press = type == -121;
        boolean blocked = false;
        if (type != -119) {
            // Actions (-119) skip the tester code input; presses (-121) and -120 are offered to it
            // first.
            blocked = GameApp.getInstance2().getTesterCodeInput().handleInput(id, press);
        }
        if (!blocked) {
            if (press) {
                blocked = canHandleKey(id);
            } else if (type == -119) {
                blocked = handleAction(id);
            } else {
                // -120 is neither a press nor an action and falls to isLocked, which is false in
                // this class.
                blocked = isLocked();
            }
        }
        if (!blocked) {
            // setActive(!press) turns a slot off on a press and on for -120 or -119: pressing key
            // 5 calls uSlot.setActive(false).
            if (id == 6) {
                this.sSlot.setActive(!press);
                blocked = true;
            } else if (id == 5) {
                this.uSlot.setActive(!press);
                blocked = true;
            }
        }
        return blocked;
    }

    public final void clearCurrent() {
        if (this.current != null) {
            this.current.cleanup();
        }
        this.current = null;
    }

    public final void pushTransitionSimple(int x, int y, int zOffset, boolean isQueue) {
        pushTransition(x, y, zOffset, isQueue, -1);
    }

    public final void pushTransitionTextSimple(int x, int y, ByteString text, boolean isQueue) {
        pushTransitionText(x, y, text, isQueue, -1);
    }

    public final void pushMessage(ByteString text) {
        // -68 reaches pushScroll as fadeTime, and the message is always queued.
        pushMessageAt(text, -68);
    }

    public final void pushMessageAt(ByteString text, int x) {
        pushScroll(text, x, true);
    }

    public final void restart() {
        completeTransition(0);
    }

    public void enqueueTransition(Popup task, boolean isQueue) {
        // A queued push sets the running popup aside: it goes back into the queue with its counter
        // at 0 and ends its round before the new task is pushed.
        if (this.current != null && isQueue) {
            this.fnQueue.push(this.current, isQueue);
            this.current.counter = 0;
            this.current.endRound();
        }
        this.fnQueue.push(task, isQueue);
        // Before the renderer is attached to the root, pushed popups just wait in the queue.
        if (this.renderer.isAttachedToRoot()) {
            this.renderer.register();
        }
    }

    public final boolean hasQueued() {
        return this.fnQueue.hasItems();
    }

    public final boolean queue(Popup task) {
        return this.fnQueue.contains(task);
    }

    public Scene(int sceneId, int typeId) {
        this.typeId = typeId;
        this.flags = 0;
        // phase -1 means no popup is running, the same value endTransition sets.
        this.phase = (byte) -1;
        this.uPosition = 0;
        this.sPosition = 0;
        // The queue is taken from GameApp rather than created here.
        this.fnQueue = GameApp.getInstance2().getPopupQueue();
        this.sceneId = sceneId;
        this.tick = 0;
        this.uPath = new ByteString();
        this.sPath = new ByteString();
        this.uSlot = new ButtonHolder();
        this.sSlot = new ButtonHolder();
    }

    public void onEnter() {
        // The renderer and assets are built only on the first entry; later entries reuse the
        // renderer.
        if (this.renderer == null) {
            UiComponent app = GameApp.getInstance2();
            createRenderer();
            this.renderer.owner = this;
            this.renderer.setBounds(app.left, app.top, app.width, app.height);
            loadAssets();
        }
        if (this.resources != null) {
            // Packet values 1 and 2 give the slots' target cards; value 0 is the layout read in
            // loadAssets.
            this.uSlot.target = Card.cast(this.packet.getValue(1));
            this.sSlot.target = Card.cast(this.packet.getValue(2));
            this.resources.setParent(this.renderer);
        }
        if (this.listener != null) {
            this.listener.setParent(this.renderer);
            this.listener.setVisible(false);
        }
    }

    public void onExit() {
        if (this.renderer != null) {
            this.renderer.unregister();
        }
        // State is saved only if a popup was running, so the slots get their labels back before
        // cleanup.
        if (this.current != null) {
            saveState();
        }
        clearCurrent();
        this.uSlot.clear();
        this.sSlot.clear();
        if (this.resources != null) {
            this.resources.setParent(null);
            this.resources = null;
        }
        if (this.listener != null) {
            this.listener.release();
        }
        clearTransitions();
        // The resource slot is released only when a packet was taken from it.
        if (this.packet != null) {
            ResourceManager.releaseSlot(this.resource);
            this.resource = null;
            this.packet = null;
        }
    }

    public boolean isReady() {
        // Ready once the resource slot has loaded and, when a focus indicator exists, it holds a
        // handle.
        return (ResourceManager.isLoaded(this.resource)) && (this.listener == null || this.listener.hasHandle());
    }

    public final boolean hasFlag(int flag) {
        // True when any bit of flag is set.
        return (this.flags & flag) != 0;
    }

    public void onStart() {
    }

    // The scene is live: its root takes the key focus and the event-pump ticks.
    public void updateRenderer() {
        this.renderer.attach();
        this.renderer.register();
    }

    // A popup closed: the scene takes the focus back.
    public void onShow() {
        updateRenderer();
    }

    // A popup is starting: the scene root takes the key focus from the scene's widgets.
    public void onHide() {
        this.renderer.attach();
    }

    public boolean checkSetting(int flag) {
        return GameApp.getInstance2().getCommandHandler().handleKey(flag);
    }

    public void loadAssets() {
        SaveReader pkt = this.packet;
        this.resources = LayoutNode.fromObject(pkt.getValue(0));
        // slotIndex is moved to 3, the index after the values 0 to 2 that loadAssets and onEnter
        // read directly.
        pkt.slotIndex = 3;
        if (this.listener != null) {
            this.listener.load();
        }
    }

    public void onChanged(int oldState, int newState) {
        // Only one popup runs at a time: the next one is popped only when none is current.
        if (this.current == null && hasQueued()) {
            this.current = this.fnQueue.pop();
            captureState();
        }
    }

    public void createRenderer() {
        this.renderer = new SceneRoot();
    }
}
