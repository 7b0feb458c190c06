/**
 * Shows a popup frame built from two resource slots and advances through numbered states. `start`
 * either runs a round at once when both slots are ready, or shows the loading cursor, requests
 * slot 1245222 and registers. `onEvent` then builds the view and runs the round once loading
 * finishes. A round prepares the player node inside the frame and shows the frame (state 3);
 * `pause` shows the player and fills both button holders (4). `resume` hides it (6) or cancels
 * loading, and `endRound` closes it (5). `cleanup` detaches and releases everything and returns to
 * 0.
 */
public class Popup extends Listener
{
    public Scene listener;
    public ButtonHolder viewA;
    public ButtonHolder viewB;
    public PopupFrame view;
    public int counter;
    /**
     * 0 idle, 1 loading, 2 prepared, 3 shown, 4 player shown, 5 ended, 6 hidden by `resume`.
     */
    public byte state;
    /**
     * Player's left/top from before it is moved into the frame, restored on the next prepare.
     */
    public short savedPositions[];
    public LayoutNode player;
    public ResourceSlot resource;
    public ResourceSlot loadedResource;
    public byte kind;
    public boolean replay;

    public final void setPlayerView(LayoutNode player)
    {
        view.setParent(player);
    }

    public void refreshView()
    {
        view.markDirty();
    }

    public Popup(Scene listener, ButtonHolder viewA, ButtonHolder viewB, byte kind, boolean replay)
    {
        this.viewA = viewA;
        this.viewB = viewB;
        this.listener = listener;
        this.kind = kind;
        state = 0;
        counter = 0;
        this.replay = replay;
        savedPositions = ShortPairs.pairOf((short)0, (short)0);
    }

    public void start()
    {
        GameApp.getInstance2().flush();
        listener.resetState();
        state = 1;
        // Both slots are already loaded, so the wait and registration are skipped.
        if(isReady())
        {
            runRound();
            return;
        }
        GameApp.getInstance2().getLoadingCursor().setActive(true);
        loadedResource = ResourceManager.getSlot(1245222);
        register();
    }

    public void buildContent()
    {
    }

    public void finishRound()
    {
        view.setParent(listener.renderer);
        view.markDirty();
        view.setVisible(true);
        state = 3;
        listener.checkSetting(-69);
    }

    public void endRound()
    {
        if(state != 6)
        {
            stopPlayer();
            GameApp.getInstance2().flush();
        }
        state = 5;
        // Closing sends -70 where showing sent -69.
        listener.checkSetting(-70);
    }

    public void pause()
    {
        state = 4;
        startPlayer();
        loadViews();
        refreshView();
    }

    public void resume()
    {
        // Resuming while still loading cancels the load: `cleanup` releases the slots and returns
        // to 0.
        if(state == 1)
        {
            GameApp.getInstance2().getLoadingCursor().setActive(false);
            cleanup();
        } else
        if(state != 0)
        {
            state = 6;
            view.setVisible(false);
        }
        listener.onShow();
    }

    public final boolean isPlayerFinished()
    {
        return player != null && !player.visible;
    }

    public final boolean isLoaded()
    {
        // States 2 and above mean the frame has been prepared.
        return state >= 2;
    }

    public final void stopPlayer()
    {
        player.setVisible(false);
    }

    public void cleanup()
    {
        if(view != null)
        {
            setPlayerView(null);
            view = null;
        }
        if(player != null)
            player.setParent(null);
        if(resource != null)
        {
            ResourceManager.releaseSlot(resource);
            resource = null;
        }
        if(loadedResource != null)
        {
            ResourceManager.releaseSlot(loadedResource);
            loadedResource = null;
        }
        unregister();
        state = 0;
    }

    public final boolean isReady()
    {
        // Both slots must exist and report ready before a round can run.
        return loadedResource != null && loadedResource.isReady() && resource != null && resource.isReady();
    }

    public void startPlayer()
    {
        player.setVisible(true);
    }

    public int getKind()
    {
        return 15;
    }

    public final void loadPlayback(int kind)
    {
        SaveReader reader = loadedResource.source;
        // Value 2 of the loaded slot gives cell heights; flag 8 chooses value 1 instead of 0 for
        // widths.
        short positions[] = ColorKey.cast(reader.getValue(2));
        view.cellHeights = positions;
        view.flags = kind;
        short colWidths[];
        if(view.hasFlag(8))
            colWidths = ColorKey.cast(reader.getValue(1));
        else
            colWidths = ColorKey.cast(reader.getValue(0));
        view.setCellWidths(colWidths);
    }

    public final void loadViews()
    {
        loadViewA();
        loadViewB();
    }

    public final void loadViewA()
    {
        ByteString tab = getRecordA();
        int posA = getPosA();
        setRecord(viewA, tab, posA);
    }

    public void loadViewB()
    {
        setRecord(viewB, getRecordB(), getPosB());
    }

    public int getPosA()
    {
        // Positions and texts come from values 1 to 4 of `resource`.
        return resource.source.getInt(2);
    }

    public int getPosB()
    {
        return resource.source.getInt(4);
    }

    public ByteString getRecordA()
    {
        return ByteString.cast(resource.source.getValue(1));
    }

    public ByteString getRecordB()
    {
        return ByteString.cast(resource.source.getValue(3));
    }

    public static boolean isAlwaysTrue()
    {
        return true;
    }

    // Centres playerA vertically against playerB
    public static void alignViews(LayoutNode playerA, LayoutNode playerB)
    {
        // For example, B at 100 high and A at 40 gives offset 30; A's left is kept.
        short offset = (short)((playerB.height - playerA.height) / 2);
        playerA.setPosition(playerA.left, offset);
    }

    public final void prepareRound()
    {
        state = 2;
        // Restoring first means the position saved below is the player's own, not the 0,0 it is
        // given inside the frame.
        applySavedPositions();
        buildContent();
        short savedPositions[] = this.savedPositions;
        ShortPairs.setFirst(player.left, savedPositions);
        short savedPositions1[] = this.savedPositions;
        ShortPairs.setSecond(player.top, savedPositions1);
        view.setBoundsFromArray(player.getBoundsArray());
        loadPlayback(getKind());
        player.setParent(view);
        player.setPosition((short)0, (short)0);
        // The player starts hidden and is shown by `pause`.
        stopPlayer();
    }

    public final void runRound()
    {
        prepareRound();
        finishRound();
    }

    public static void setRecord(ButtonHolder view, ByteString tab, int recordId)
    {
        view.setText(tab);
        view.setState(recordId);
    }

    public final void applySavedPositions()
    {
        if(player == null || player.parent == null)
        {
            // A player that is not attached has nothing to restore.
            return;
        } else
        {
            player.setPosition(ShortPairs.getFirst(savedPositions), ShortPairs.getSecond(savedPositions));
            return;
        }
    }

    public Popup(Scene listener, ButtonHolder viewA, ButtonHolder viewB, byte kind)
    {
        this(listener, viewA, viewB, kind, false);
    }

    public final boolean hasView()
    {
        return view != null && view.visible;
    }

    public void createView()
    {
        SaveReader reader = loadedResource.source;
        player = LayoutNode.fromObject(resource.source.getValue(0));
        // The frame is built from value 16 of the loaded slot and sized to the player's bounds.
        view = new PopupFrame(FrameData.cast(reader.getValue(16)));
        view.setBoundsFromArray(player.getBoundsArray());
    }

    public void onEvent(int eventId, int data)
    {
        if(isReady())
        {
            unregister();
            GameApp.getInstance2().getLoadingCursor().setActive(false);
            // Only a popup still waiting in state 1 goes on; one cancelled back to 0 is just
            // unregistered.
            if(state == 1)
            {
                createView();
                runRound();
            }
        }
    }
}
