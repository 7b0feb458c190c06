public class MatchSession extends Listener
{
    public GameState2 listener;
    public TextPanel viewA;
    public TextPanel viewB;
    public PlaybackView view;
    public int counter;
    public byte state;
    public short savedPositions[];
    public SceneNode player;
    public ResourceHandle resource;
    public ResourceHandle loadedResource;
    public byte kind;
    public boolean replay;

    public final void setPlayerView(SceneNode player)
    {
        view.setPlayer(player);
    }

    public void refreshView()
    {
        view.refresh();
    }

    public MatchSession(GameState2 listener, TextPanel viewA, TextPanel viewB, byte kind, boolean replay)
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
        GameApp.getInstance2().refresh();
        listener.resetState();
        state = 1;
        if(isReady())
        {
            runRound();
            return;
        }
        GameApp.getInstance2().getLogger().setEnabled(true);
        loadedResource = ResourceManager.load(1245222);
        register();
    }

    public void noop()
    {
    }

    public void finishRound()
    {
        view.setFrame(listener.frame);
        view.applyLayout();
        view.setVisible(true);
        state = 3;
        listener.postEvent(-69);
    }

    public void endRound()
    {
        if(state != 6)
        {
            stopPlayer();
            GameApp.getInstance2().refresh();
        }
        state = 5;
        listener.postEvent(-70);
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
        if(state == 1)
        {
            GameApp.getInstance2().getLogger().setEnabled(false);
            cleanup();
        } else
        if(state != 0)
        {
            state = 6;
            view.setVisible(false);
        }
        listener.dismiss();
    }

    public final boolean isPlayerFinished()
    {
        return player != null && player.finished;
    }

    public final boolean isLoaded()
    {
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
            player.setParent((SceneNode)null);
        if(resource != null)
        {
            ResourceManager.release(resource);
            resource = null;
        }
        if(loadedResource != null)
        {
            ResourceManager.release(loadedResource);
            loadedResource = null;
        }
        unregister();
        state = 0;
    }

    public final boolean isReady()
    {
        return loadedResource != null && loadedResource.isLoaded() && resource != null && resource.isLoaded();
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
        ResourceData reader = loadedResource.data;
        short positions[] = ShortDecoder.decode(reader.readShortArray(2));
        view.positions = positions;
        view.kind = kind;
        short colWidths[];
        if(view.hasFlag(8))
            colWidths = ShortDecoder.decode(reader.readShortArray(1));
        else
            colWidths = ShortDecoder.decode(reader.readShortArray(0));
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
        return resource.data.readInt(2);
    }

    public int getPosB()
    {
        return resource.data.readInt(4);
    }

    public ByteString getRecordA()
    {
        return ByteString.ofBytes(resource.data.readShortArray(1));
    }

    public ByteString getRecordB()
    {
        return ByteString.ofBytes(resource.data.readShortArray(3));
    }

    public static boolean isAlwaysTrue()
    {
        return true;
    }

    // Centres playerA vertically against playerB
    public static void alignViews(SceneNode playerA, SceneNode playerB)
    {
        short offset = (short)((playerB.height - playerA.height) / 2);
        playerA.setPosition(playerA.x, offset);
    }

    public final void prepareRound()
    {
        state = 2;
        applySavedPositions();
        noop();
        short savedPositions[] = this.savedPositions;
        ShortPairs.setFirst(player.x, savedPositions);
        short savedPositions1[] = this.savedPositions;
        ShortPairs.setSecond(player.y, savedPositions1);
        view.setFrame(player.getBounds());
        loadPlayback(getKind());
        player.setHandler(view);
        player.setPosition((short)0, (short)0);
        stopPlayer();
    }

    public final void runRound()
    {
        prepareRound();
        finishRound();
    }

    public static void setRecord(TextPanel view, ByteString tab, int recordId)
    {
        view.setText(tab);
        view.setState(recordId);
    }

    public final void applySavedPositions()
    {
        if(player == null || player.container == null)
        {
            return;
        } else
        {
            player.setPosition(ShortPairs.getFirst(savedPositions), ShortPairs.getSecond(savedPositions));
            return;
        }
    }

    public MatchSession(GameState2 listener, TextPanel viewA, TextPanel viewB, byte kind)
    {
        this(listener, viewA, viewB, kind, false);
    }

    public final boolean hasView()
    {
        return view != null && view.isEnabled();
    }

    public void createView()
    {
        ResourceData reader = loadedResource.data;
        player = SceneNode.fromObject(resource.data.readShortArray(0));
        view = new PlaybackView(LayoutData.parse(reader.readShortArray(16)));
        view.setFrame(player.getBounds());
    }

    public void onEvent(int eventId, int data)
    {
        if(isReady())
        {
            unregister();
            GameApp.getInstance2().getLogger().setEnabled(false);
            if(state == 1)
            {
                createView();
                runRound();
            }
        }
    }
}
