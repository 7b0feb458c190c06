/**
 * Acts as the root screen. The constructor registers it as GameState's screen, sizes it to the
 * display bounds and creates the timer queue that tick feeds. selectSlot maps a slot through
 * slotMap and sends press, release and select codes to rootNode, and tick repeats the select code
 * while a slot stays held. attachNode moves rootNode to a component's self(), and relinkRange
 * notifies the nodes along the way. pause and resume shift elapsedTime past paused time.
 */
public class MainGame extends LayoutNode
{
    public TimerQueue eventPump;
    public boolean started;
    public boolean visible2;
    public boolean initialized;
    public boolean paused;
    public boolean exiting;
    public long elapsedTime;
    public UiComponent rootNode;
    public UiComponent inputHandler;
    public long pauseStart;
    public byte phase;
    /**
     * Indexed by slot number, so slots must be below 31; an entry of 0 means the slot is unmapped.
     */
    public short[] slotMap;
    /**
     * 0 means no slot is held.
     */
    public int activeSlot;
    /**
     * Repeat counter for the held slot; Integer.MAX_VALUE marks a fresh press.
     */
    public int rotation;
    
    public MainGame() {
        this.slotMap = new short[31];
        this.visible2 = true;
        this.started = true;
        this.activeSlot = 0;
        this.initialized = true;
        this.phase = 0;
        this.elapsedTime = now();
        this.eventPump = new TimerQueue();
        GameState.getInstance().screen = this;
        this.rootNode = (UiComponent)this;
        final short[] palette = DisplayHolder.getScreenBounds();
        this.setBounds(RectUtil.getX(palette), RectUtil.getY(palette), RectUtil.getWidth(palette), RectUtil.getHeight(palette));
        KeyMapper.getInstance();
    }
    
    public final void flush() {
        this.refreshSlot();
    }
    
    /**
     * Clears visible2, marks the node dirty and releases any held slot through flush. Later calls
     * do nothing until hide runs.
     */
    public final void show() {
        if (this.visible2) {
            this.visible2 = false;
            this.markDirty();
            this.flush();
        }
    }
    
    public final void hide() {
        if (!this.visible2) {
            this.visible2 = true;
            this.markDirty();
        }
    }
    
    /**
     * Only the first call records the start time and runs onExit. resume adds the paused span to
     * elapsedTime, so a 2000 ms pause moves it forward by 2000.
     */
    public final void pause() {
        if (!this.paused) {
            this.paused = true;
            this.pauseStart = now();
            this.onExit();
        }
    }
    
    public final void resume() {
        if (this.paused) {
            this.paused = false;
            this.elapsedTime += now() - this.pauseStart;
            this.pauseStart = 0L;
        }
    }
    
    /**
     * While a slot is held, the first tick after the press sets the counter to -350 and later
     * ticks add n2. Once the counter passes 150, a select code is sent and the counter restarts at
     * 0. With n2 of 50, the first repeat comes on the twelfth tick (-350 reaches 200) and later
     * repeats come every fourth tick.
     */
    public final void tick(final int n, final int n2) {
        final int slot = this.activeSlot;
        int rotation = this.rotation;
        if (slot != 0) {
            if (rotation == Integer.MAX_VALUE) {
                rotation = -350;
            }
            else {
                rotation += n2;
                if (rotation > 150) {
                    this.sendSelectKey(this.resolveSlot(slot));
                    rotation = 0;
                }
            }
        }
        this.rotation = rotation;
        this.eventPump.onEvent(n, n2);
    }
    
    public static long now() {
        return System.currentTimeMillis();
    }
    
    public static TimerQueue getEventPump() {
        return getInstance().eventPump;
    }
    
    public final void sendLeftKey(final int n) {
        this.rootNode.dispatchEvent(this.rootNode, -120, n);
    }
    
    public final void sendRightKey(final int n) {
        this.rootNode.dispatchEvent(this.rootNode, -121, n);
    }
    
    public final void sendSelectKey(final int n) {
        this.rootNode.dispatchEvent(this.rootNode, -119, n);
    }
    
    /**
     * attachRange is to's depth minus from's. Nodes on from's side are told false as it climbs.
     * Nodes on to's side are told true after the recursion returns, so those nearest the shared
     * ancestor hear first. A range of 2 moves only to upward for two levels, and then both sides
     * climb together. The walk ends only when both reach the same node.
     */
    public static void relinkRange(UiComponent from, UiComponent to, final int attachRange) {
        if (from == to) {
            return;
        }
        int remaining = attachRange;
        UiComponent pending = null;
        if (attachRange <= 0) {
            from.dispatchKeyState(false);
            from = from.parent;
            remaining = attachRange + 1;
            if (from == to) {
                to.dispatchKeyState(true);
            }
        }
        if (attachRange >= 0) {
            pending = to;
            to = to.parent;
            remaining--;
        }
        relinkRange(from, to, remaining);
        if (pending != null) {
            pending.dispatchKeyState(true);
        }
    }
    
    public static MainGame getInstance() {
        return GameState.getInstance().screen;
    }
    
    /**
     * Builds the dotted version string from three constants and appends -Error when it differs
     * from the decoded MIDlet-Version value.
     */
    public static ByteString readAppVersion() {
        final ByteString byteString = new ByteString(buildKeyString());
        if (!new ByteString(decodeBuffer(StringUtil.toBuffer("MIDlet-Version"))).contentEquals(byteString)) {
            byteString.append(StringUtil.toBuffer("-Error"));
        }
        return byteString;
    }
    
    public static void terminate() {
        requestExit();
        shutdown();
    }
    
    /**
     * Only the first call sends -115 to the input handler, because exiting is then set.
     */
    public static void requestExit() {
        final MainGame instance = getInstance();
        if (!instance.exiting) {
            final UiComponent inputHandler = instance.inputHandler;
            if (inputHandler != null) {
                inputHandler.dispatchEvent(inputHandler, -115, -1);
            }
            instance.exiting = true;
        }
    }
    
    public static ByteString createEmptyBuffer() {
        return new ByteString();
    }
    
    public static ByteString createBuffer() {
        return new ByteString();
    }
    
    public static byte nextSeedByte() {
        return (byte)Constants2.getKindFirst();
    }
    
    public static byte nextSeedByteAlt() {
        return (byte)Constants2.getIconWidth();
    }
    
    /**
     * The cast through byte keeps only the low eight bits, so the result lies between -128 and
     * 127.
     */
    public static short nextSeedShort() {
        return (short)(byte)Constants2.getRevision();
    }
    
    public static ByteString buildKeyString() {
        final ByteString byteString = new ByteString(StringUtil.toBuffer("."));
        final ByteString byteString2 = new ByteString(nextSeedByte());
        byteString2.append(byteString);
        byteString2.append(new ByteString(nextSeedByteAlt()));
        byteString2.append(byteString);
        byteString2.append(new ByteString(nextSeedShort()));
        return byteString2;
    }
    
    public static ByteString decodeBuffer(final ByteString byteString) {
        return AppPropertiesFactory.transform(byteString, AppPropertiesFactory.create());
    }
    
    /**
     * True only for a non-empty value that is not the literal NULL.
     */
    public static boolean hasRealValue(final ByteString byteString) {
        return byteString.length() > 0 && !byteString.contentEquals(StringUtil.toBuffer("NULL"));
    }
    
    /**
     * A false flag presses the slot and a true flag releases it. Slot 0 is ignored, and slots 11
     * and 12 change volume only on press. A press with nothing held records the slot and sends the
     * left code, then the select code if rootNode is unchanged. A press while another slot is held
     * releases that one first and presses the new one only when initialized is false. Releasing
     * the held slot clears it and sends the right code.
     */
    public final void selectSlot(final int slot, final boolean b) {
        if (slot == 0) {
            return;
        }
        if (slot == 11) {
            if (!b) {
                VolumeControl2.volumeUp();
            }
            return;
        }
        if (slot == 12) {
            if (!b) {
                VolumeControl2.volumeDown();
            }
            return;
        }
        final int resolved = this.resolveSlot(slot);
        final int current = this.activeSlot;
        final UiComponent rootNode = this.rootNode;
        if (b) {
            if (current == slot) {
                this.activeSlot = 0;
                this.sendRightKey(resolved);
                return;
            }
            if (this.initialized) {
                this.selectSlot(current, true);
                return;
            }
        }
        else {
            if (current != 0) {
                this.selectSlot(current, true);
                if (!this.initialized) {
                    this.selectSlot(slot, false);
                    return;
                }
                return;
            }
            else {
                this.activeSlot = slot;
                this.rotation = Integer.MAX_VALUE;
                this.sendLeftKey(resolved);
                if (this.rootNode == rootNode) {
                    this.sendSelectKey(resolved);
                }
            }
        }
    }
    
    public final void refreshSlot() {
        this.selectSlot(this.activeSlot, true);
    }
    
    /**
     * Clears any held slot without sending a release, then maps n to n2.
     */
    public final void bindSlot(final int n, final int n2) {
        this.resetActive();
        this.slotMap[n] = (short)n2;
    }
    
    public final void resetActive() {
        this.activeSlot = 0;
    }
    
    /**
     * An unmapped slot resolves to itself.
     */
    public final int resolveSlot(int n) {
        if (this.slotMap[n] != 0) {
            n = this.slotMap[n];
        }
        return n;
    }
    
    public void onEnter() {
    }
    
    public void onExit() {
    }
    
    /**
     * The depth difference tells relinkRange how far each side must climb.
     */
    public final void attachNode(final UiComponent uiComponent) {
        final UiComponent self = uiComponent.self();
        final UiComponent rootNode = this.rootNode;
        this.rootNode = self;
        relinkRange(rootNode, self, self.depth() - rootNode.depth());
    }
    
    public static void shutdown() {
        texasholdem09.instance.shutdown();
    }
}
