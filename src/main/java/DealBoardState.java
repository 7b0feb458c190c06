/**
 * Runs the community-card deal for one betting stage as a small state machine kept in the `state`
 * byte, which is saved and restored by `readState` and `writeState`. `onEnter` resets the state to
 * -1, and the next `resumeIfNeeded` moves it to 0, refreshes the game status and runs
 * `updateItems`. In state 0, the turn phase chooses flop (4), turn (6) or river (8). The chosen
 * stage is dealt, the board mode is set and that stage's visible cards are copied into board
 * channels. The state then moves to 1 and `setPending(4)` is called, and a different effect
 * duration is passed to the effect player.
 */
public final class DealBoardState extends ActionBase
{
    /**
     * -1 means not started, 0 means the deal is still due, and 1 means `updateItems` has already
     * dealt.
     */
    public byte state;

    public DealBoardState(StateManager stateManager)
    {
        super(stateManager);
        state = -1;
    }

    public final byte getKind()
    {
        return 5;
    }

    public final void resumeIfNeeded()
    {
        // A restored 0 or 1 is kept, so a stage already dealt (1) is not dealt again after
        // resuming.
        if(state == -1)
            setState((byte)0);
        game.refreshStatus();
        refreshItems();
        super.resumeIfNeeded();
    }

    public final void onEnter()
    {
        // Going back to -1 makes the next resume deal afresh.
        setState((byte)-1);
    }

    public final void readState(BinaryStream reader)
    {
        state = reader.readByte();
    }

    public final void writeState(BinaryStream writer)
    {
        writer.writeByte(state);
    }

    private void refreshItems()
    {
        updateItems();
    }

    private void applyState(byte value, int duration)
    {
        state = value;
        setHeight(duration);
    }

    public final int getPriority()
    {
        return 0;
    }

    private void setState(byte state)
    {
        // Every state change passes -1 as the value for `setHeight`.
        applyState(state, -1);
    }

    private void updateItems()
    {
        byte phase = context.turnPhase;
        // 25 marks "no effect to play": only the three dealing phases change it, and the last step
        // checks it.
        int durationSeconds = 25;
        boolean isForcedYes = context.isForced();
        // On the flop or in forced mode, the active and opposing seats' items are stopped unless
        // that seat is the dealer's; forced mode also stops the dealer's item.
        if(isForcedYes || phase == 4)
        {
            SeatPanels itemBoard = game.renderer2;
            TableSeats slotGroup = screen.dataSource;
            byte cardIndex1 = slotGroup.indexOf(context.dealer);
            byte cardIndex2 = slotGroup.indexOf(context.activeUnit);
            byte cardIndex3 = slotGroup.indexOf(context.opponentUnit);
            if(cardIndex1 != cardIndex2)
                itemBoard.stopItem(cardIndex2);
            if(cardIndex1 != cardIndex3)
                itemBoard.stopItem(cardIndex3);
            if(isForcedYes)
                itemBoard.stopItem(cardIndex1);
        }
        // Only state 0 deals, so in state 1 this method only stops items.
        switch(state)
        {
        case 0: // '\0'
            BoardCards channelSet = game.boardCards;
            // Start and end are 1-based positions in `visible`; an unlisted phase leaves both 0,
            // copies nothing and still advances the state.
            int start = 0;
            int end = 0;
            // Each stage hands over its own range of cards
            switch(phase)
            {
            case 4: // '\004'
                durationSeconds = 8;
                start = 1;
                end = 3;
                context.dealFlop();
                channelSet.setMode((byte)2);
                break;

            case 6: // '\006'
                durationSeconds = 6;
                start = 4;
                end = 4;
                context.dealTurn();
                channelSet.setMode((byte)3);
                break;

            case 8: // '\b'
                durationSeconds = 6;
                start = 5;
                end = 5;
                context.dealRiver();
                channelSet.setMode((byte)4);
                break;

            default:
                break;
            }
            byte cards[] = screen.dataSource.visible;
            // For example, the flop (1..3) copies `visible[0..2]` into channels 0..2, the turn
            // copies index 3 and the river index 4.
            for(int i = start - 1; i < end; i++)
                channelSet.setChannel((byte)i, cards[i]);

            // Moving to 1 here means a later refresh in the same stage skips the deal.
            setState((byte)1);
            setPending((byte)4);
            break;

        default:
            break;
        }
        // The flop passes 8 and the turn or river pass 6; other phases play nothing.
        if(25 != durationSeconds)
            GameApp.getInstance2().getEffectPlayer().stopAndPlayIfIdle(durationSeconds);
    }
}
