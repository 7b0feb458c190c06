/**
 * Keeps the opponent entries of a game: indices 0 to 9 are seated, saved and loaded, and index 10
 * is an extra entry made on demand. Each entry's third field holds the table slot it occupies, or
 * -1, and findSlot and refillEmptySeats depend on it. seatOpponents fills the entries from the
 * game settings, and refillEmptySeats later moves further entries into emptied slots. saveLineup
 * and loadLineup carry entries 0 to 9 through a BinaryStream.
 */
public final class OpponentLineup
{
    public OpponentEntry[] opponents;
    public OpponentLineup()
    {
        // Index 10 is the extra entry, and every entry starts null.
        this.opponents = new OpponentEntry[11];
        for (int i = 0; i < 11; ++i)
        {
            this.opponents[i] = null; // zap all
        }
    }
    private int
    findSlot(final int token)
    {
        // Scans entries 0 to 9, all of which must be non-null, and returns the last one whose
        // third equals token, or -1.
        int slot = -1;
        // we need to find the corresponding slot
        for (int i = 0; i < 10; ++i)
        {
            if (this.opponents[i].third == token) // token matches
            {
                slot = i;
            }
        }
        return slot;
    }

    public final void saveLineup(BinaryStream stream)
    {
        for (int index = 0; index < 10; ++index)
        {
            // An empty entry is written as three -1 ints.
            if (this.opponents[index] == null)
            {
                stream.writeInt(-1);
                stream.writeInt(-1);
                stream.writeInt(-1);
            }
            else
            {
                this.opponents[index].write(stream);
            }
        }
    }
    private static int firstOpponentOf(int casino)
    {
        // Casinos 0 to 4 start at ids 0, 2, 5, 8 and 12; any other value starts at 0.
        int s;

        switch (casino)
        {
            case 0:
                s = 0;
                break;
            case 1:
                s = 2;
                break;
            case 2:
                s = 5;
                break;
            case 3:
                s = 8;
                break;
            case 4:
                s = 12;
                break;
            default:
                s = 0;
        }
        return s;
    }
    private static int candidateCount(int dim)
    {
        int max;

        // Mode 1 draws from 6 ids and every other mode from 9, so casino 2 with mode 0 draws ids 5
        // to 13.
        if (dim == 1)
        {
            max = 6;
        }
        else
        {
            max = 9;
        }
        return max;
    }
    private static int profileOf(int id)
    {
        int normId;

        // Ids 0 to 17 map to id / 3, so 14 gives 4, and ids 18 to 21 map to 3, 4, 6 and 7.
        // Anything else, including -1, gives -1.
        switch (id)
        {
            case -1:
                normId = -1;
                break;
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
                normId = id / 3;
                break;
            case 18:
                normId = 3;
                break;
            case 19:
                normId = 4;
                break;
            case 20:
                normId = 6;
                break;
            case 21:
                normId = 7;
                break;
            default:
                normId = -1;
        }
        return normId;
    }
    private static int pickPro(int casino, int mode)
    {
        int elem = 0;
        // Casinos 0 to 3 get pro id 18 + casino. Casino 4 gets 18 plus randomShort(0, 3) in mode 1
        // and 21 otherwise.
        if (casino < 4)
        {
            elem = casino + 18;
        }
        else if (1 == mode)
        {
            elem = 18 + MathUtil.randomShort((short) 0, (short) 3);
        }
        else
        {
            elem = 21;
        }
        return elem;
    }
    // seats the opponents according to the current settings
    public final void seatOpponents(TableSeats sg)
    {
        final GameApp gx = GameApp.getInstance2();
        final GameSetup cs = gx.getSettings();

        final int gameType = cs.mode;
        final int casino = cs.bonus;
        final boolean headsUp = cs.isMode0();

        // Heads-up play seats one opponent in table slot 2. Without useAlt it takes the career's
        // chosen id and resets it to -1, so each choice is used once.
        if (headsUp == true)
        {
            int slot;
            if (cs.useAlt)
            {
                slot = pickPro(casino, gameType);
            }
            else
            {
                Career ph = gx.getCareer();
                slot = ph.selected;
                ph.selected = -1; // clear it!
            }
            opponents[0] = new OpponentEntry(profileOf(slot), slot);
            sg.setSlot((byte) 2, PokerTable.currentInstance().getBaseAmount(), opponents[0]);
            opponents[0].third = 2;
            sg.getSlot((byte) 2).initialize();
            return;
        }
        final boolean proEvent = cs.isMode3();
        if (proEvent == true)
        {
            // Pro events seat ids from 18 upward in the slots below lastSlotIndex, so
            // lastSlotIndex 4 puts ids 18 to 21 in slots 0 to 3. Later entries are left as they
            // were.
            final int topSlot = sg.lastSlotIndex();
            for (int i = 0; i < topSlot; i++)
            {
                final int slot = 18 + i;
                opponents[i] = new OpponentEntry(profileOf(slot), slot);
                sg.setSlot((byte) i, PokerTable.currentInstance().getBaseAmount(), opponents[i]);
                opponents[i].third = (byte) i;
            }
            return;
        }

        // all other conditions follow the below mechanism
        int offset = firstOpponentOf(casino);
        int maxLimit = candidateCount(gameType);// maxLimit, ranges to select from

        final int[] tileArray = new int[11];//11 tiles

        // need to deal out the tiles
        for (int i = 0; i < maxLimit; i++)
        {
            tileArray[i] = offset + i; // array comes from OFFSET to LIMIT
        }

        // Casino 4 in mode 2 lowers the shuffle's upper bound by 4 instead of 1, which keeps the
        // swaps away from the top of the candidate range.
        int shrinkage = 1;
        if (4 == casino)
        {
            if (cs.isMode2())
            {
                shrinkage = 4;
            }
        }

        // shuffle array
        for (int i = 0; i < (maxLimit * 3); i++)
        {
            // swaps the values for shuffling
            final int ix = MathUtil.randomShort((short) 0, (short) (maxLimit - shrinkage));
            final int ix2 = MathUtil.randomShort((short) 0, (short) (maxLimit - shrinkage));
            final int intAtIx = tileArray[ix];
            tileArray[ix] = tileArray[ix2];
            tileArray[ix2] = intAtIx;
        }

        // The pro id is placed just past the candidates, at index maxLimit, before it may be
        // swapped down.
        tileArray[maxLimit] = pickPro(casino, gameType);

        // Mode 1 swaps the pro into a random candidate position when randomShort(0, 1) returns 1.
        // Other modes swap it shrinkage times with one of the last two candidates.
        if (cs.isMode1())
        {
            if (MathUtil.randomShort((short) 0, (short) 1) == 1)
            {
                final int p = MathUtil.randomShort((short) 0, (short) (maxLimit - 1));
                final int intAtIx = tileArray[maxLimit];

                tileArray[maxLimit] = tileArray[p];
                tileArray[p] = intAtIx;
            }
        }
        else
        {
            for (int i = 0; i < shrinkage; i++)
            {
                // moves the extra tile towards the end of the range
                final int ix = MathUtil.randomShort((short) (maxLimit - 2), (short) (maxLimit - 1));
                final int intAtIx = tileArray[maxLimit];

                tileArray[maxLimit] = tileArray[ix];
                tileArray[ix] = intAtIx;
            }
        }
        byte[] corresponding =
        { (byte) 2, (byte) 3, (byte) 0, (byte) 1 };
        // Entries 0 to 3 go to table slots 2, 3, 0 and 1. Entries 4 to 9 are left unseated for
        // refillEmptySeats.
        for (int p = 0, totalPlayersAvailable = 10; p < totalPlayersAvailable; p++)
        {
            final int slot = tileArray[p];
            opponents[p] = new OpponentEntry(profileOf(slot), slot);

            if (p <= 0x3)
            { // assigns the tile acting as the FIRST 4 corresponding tiles
                sg.setSlot(corresponding[p], PokerTable.currentInstance().getBaseAmount(), opponents[p]);
                this.opponents[p].third = corresponding[p];
            }
        }
    }

    public final OpponentEntry getExtraOpponent()
    {
        // The extra entry is created lazily with profile 7 and id -1, and saveLineup does not
        // cover index 10.
        if (opponents[10] == null)
        {
            opponents[10] = new OpponentEntry(7, -1);
        }
        return opponents[10];
    }

    public final void refillEmptySeats(TableSeats sg, SeatPanels li)
    {
        final GameApp gx = GameApp.getInstance2();
        final PokerTable da = gx.getTableSession().renderer;

        final int counter = gx.getSettings().counter;

        // Counter 2 starts at entry 4 and counter 3 at entry 7, and each refill takes the next
        // entry.
        int pos_in_drag = 4 + 3 * (counter - 2);

        int draw_count = 0;
        final int totalS = sg.slotCount;
        // do 3 times max only
        for (int i = 0; i < totalS && draw_count < 3; i++)
        {
            final int slotId = i;
            // A slot with count 0 is refilled. Its old entry's third becomes -1 so findSlot no
            // longer matches it, and the new entry records the slot.
            if (sg.getSlot((byte) slotId).count == 0)
            {
                final int slotIndex = findSlot(slotId);
                this.opponents[slotIndex].third = -1;

                sg.setSlot((byte) slotId, da.getBaseAmount(), this.opponents[pos_in_drag]);
                this.opponents[pos_in_drag].third = slotId; // set the owner also
                sg.getSlot((byte) slotId).initialize();
                li.getItem((byte) slotId).refresh();
                pos_in_drag += 1;

                ++draw_count;
            }
        }
        // onStart and refreshAll run even when no slot was refilled.
        sg.onStart();
        li.refreshAll();
    }

    public final void loadLineup(BinaryStream stream, TableSeats slotGroup)
    {
        for (int i = 0, totalPlayersAvailable = 10; i < totalPlayersAvailable; i++)
        {
            opponents[i] = new OpponentEntry(stream);
            // Entries whose second is -1 or lower are dropped. For the others, a third other than
            // -1 names the table slot whose AiPlayer takes over the entry's state.
            if (opponents[i].second > -1)
            {
                final byte isOwned = (byte) opponents[i].third;
                if (-1 != isOwned)
                {
                    ((AiPlayer) slotGroup.getSlot(isOwned)).assignState(opponents[i]);
                }
            }
            else
            {
                opponents[i] = null;
                opponents[i] = null;
            }
        }
    }
}
