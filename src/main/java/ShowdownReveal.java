/**
 * Reveals seats one at a time, one step per `update`, starting after the aggressor's seat or,
 * without one, at the seat after the dealer. Seats are taken in ring order, only active ones (and
 * outside forced mode only those at the cursor). Each is either paused or resumed on the renderer
 * and counted. When the count reaches the total worked out at mode -1, `active` is set, `update`
 * returns true and everything resets for the next reveal. While the owner is busy, all eligible
 * seats are handled in one pass instead.
 */
public final class ShowdownReveal extends GameComponent
{
    public byte mode;
    public int turnCount;
    public int currentIndex;
    /**
     * Number of seats to visit, counted once when leaving mode -1.
     */
    public int lastIndex;
    public boolean firstRun;

    private void setModeAndValue(byte mode, int value)
    {
        // `checkDone` passes 1000 between seats; `setMode` passes -1.
        owner.pendingSteps = value;
        this.mode = mode;
    }

    private void processSlots()
    {
        SeatPanels renderer = this.renderer.renderer2;
        TableSeats slots = context.hand;
        int count = slots.lastSlotIndex();
        boolean forced = context.isForced();
        for(int i = 0; i < count; i++)
        {
            // Outside forced mode only seats at the cursor take part.
            if(!forced && !slots.isAtCursor((byte)i))
                continue;
            PokerPlayer slot = slots.getSlot((byte)i);
            if(!slot.isActiveStatus())
                continue;
            // Status 3 seats not already paused are paused; other eligible seats are resumed.
            if(slot.status == 3 && !slot.paused)
                renderer.pauseItem((byte)i);
            else
                renderer.resumeItem((byte)i);
        }

        active = true;
    }

    private void updateLastIndex()
    {
        TableSeats slots = context.hand;
        if(context.isForced())
            lastIndex = slots.countFilled();
        else
            lastIndex = slots.countKindAtCursor();
    }

    public ShowdownReveal(StateManager stateManager)
    {
        super(stateManager);
        mode = -1;
        firstRun = true;
        currentIndex = -1;
    }

    private void advanceIndex()
    {
        SeatPanels renderer = this.renderer.renderer2;
        TableSeats slots = owner.dataSource;
        byte currentIdx = slots.indexOf(context.aggressor);
        byte lastSlot = TableSeats.defaultSlot();
        if(firstRun)
        {
            currentIndex = currentIdx;
            // No aggressor found, so start from the seat after the dealer.
            if(currentIndex == -1)
                currentIndex = slots.indexOf(slots.getNextSlot(context.dealer));
            // Stepped back one because the loop increments before its first check.
            currentIndex--;
            firstRun = false;
        }
        boolean forced = context.isForced();
        PokerPlayer slot;
        // Step to the next slot that may act, wrapping after the last one
        while(true)
        {
            currentIndex++;
            // Wraps to 0 after the last slot. The loop ends only when some seat qualifies, so at
            // least one must.
            if(currentIndex > lastSlot)
                currentIndex = 0;
            slot = slots.getSlot((byte)currentIndex);
            if(forced)
            {
                if(slot.isActiveStatus())
                    break;
                continue;
            }
            if(slots.isAtCursor((byte)currentIndex) && slot.isActiveStatus())
                break;
        }
        byte status = slot.status;
        // Humans, paused seats and status-3 seats other than the aggressor are counted here; only
        // non-human, unpaused ones are paused on the renderer.
        if(slot.isHuman() || slot.paused || currentIdx != (byte)currentIndex && status == 3)
        {
            if(!slot.isHuman() && !slot.paused)
                renderer.pauseItem((byte)currentIndex);
            turnCount++;
            checkDone();
        } else
        {
            skipTurn();
        }
    }

    private void checkDone()
    {
        // With `lastIndex` 3, the third counted seat ends the reveal.
        if(turnCount == lastIndex)
            active = true;
        else
            setModeAndValue((byte)0, 1000);
    }

    private void resetState()
    {
        firstRun = true;
        currentIndex = -1;
        turnCount = 0;
        mode = -1;
        lastIndex = 0;
        active = false;
    }

    private void setMode(byte mode)
    {
        setModeAndValue(mode, -1);
    }

    public final boolean update()
    {
        // Returns finished at once without touching any seat.
        if(GameApp.getInstance2().getTesterCodeTable().getEntry(15).dirty)
            return true;
        if(owner.busy)
            processSlots();
        else
        switch(mode)
        {
        default:
            break;

        case -1: 
            updateLastIndex();
            setMode((byte)0);
            break;

        case 0: // '\0'
            advanceIndex();
            break;
        }
        if(active)
        {
            // Resetting makes the next reveal start from the aggressor again.
            resetState();
            return true;
        } else
        {
            return false;
        }
    }

    private void skipTurn()
    {
        if(!owner.busy)
        {
            turnCount++;
            renderer.renderer2.resumeItem((byte)currentIndex);
            checkDone();
        }
    }
}
