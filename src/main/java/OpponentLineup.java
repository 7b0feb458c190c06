public final class OpponentLineup
{
    public OpponentEntry[] tiles;
    public OpponentLineup()
    {
        this.tiles = new OpponentEntry[11];
        for (int i = 0; i < 11; ++i)
        {
            this.tiles[i] = null; // zap all
        }
    }
    private int
    findSlot(final int token)
    {
        int slot = -1;
        // we need to find the corresponding slot
        for (int i = 0; i < 10; ++i)
        {
            if (this.tiles[i].third == token) // token matches
            {
                slot = i;
            }
        }
        return slot;
    }

    public final void saveTiles(BinaryStream stream)
    {
        for (int index = 0; index < 10; ++index)
        {
            if (this.tiles[index] == null)
            {
                stream.writeInt(-1);
                stream.writeInt(-1);
                stream.writeInt(-1);
            }
            else
            {
                this.tiles[index].write(stream);
            }
        }
    }
    private static int kongShrink(int gameType)
    {
        int s;

        switch (gameType)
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
    private static int calcMax(int dim)
    {
        int max;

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
    private static int normalizeTileId(int id)
    {
        int normId;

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
    private static int calcFlower(int kongType, int gameType)
    {
        int elem = 0;
        if (kongType < 4)
        {
            elem = kongType + 18;
        }
        else if (1 == gameType)
        {
            elem = 18 + MathUtil.randomShort((short) 0, (short) 3);
        }
        else
        {
            elem = 21;
        }
        return elem;
    }
    // deals the opening tiles to the slots according to the current settings
    public final void dealTiles(TableSeats sg)
    {
        final GameApp gx = GameApp.getInstance2();
        final GameSetup cs = gx.getSettings();

        final int gameType = cs.mode;
        final int kongType = cs.bonus;
        final boolean aodMode = cs.isMode0();

        if (aodMode == true)
        {
            int slot;
            if (cs.useAlt)
            {
                slot = calcFlower(kongType, gameType);
            }
            else
            {
                Career ph = gx.getCareer();
                slot = ph.selected;
                ph.selected = -1; // clear it!
            }
            tiles[0] = new OpponentEntry(normalizeTileId(slot), slot);
            sg.setSlot((byte) 2, PokerTable.currentInstance().getBaseAmount(), tiles[0]);
            tiles[0].third = 2;
            sg.getSlot((byte) 2).initialize();
            return;
        }
        final boolean randMode = cs.isMode3();
        if (randMode == true)
        {
            final int topSlot = sg.lastSlotIndex();
            for (int i = 0; i < topSlot; i++)
            {
                final int slot = 18 + i;
                tiles[i] = new OpponentEntry(normalizeTileId(slot), slot);
                sg.setSlot((byte) i, PokerTable.currentInstance().getBaseAmount(), tiles[i]);
                tiles[i].third = (byte) i;
            }
            return;
        }

        // all other conditions follow the below mechanism
        int offset = kongShrink(kongType);
        int maxLimit = calcMax(gameType);// maxLimit, ranges to select from

        final int[] tileArray = new int[11];//11 tiles

        // need to deal out the tiles
        for (int i = 0; i < maxLimit; i++)
        {
            tileArray[i] = offset + i; // array comes from OFFSET to LIMIT
        }

        int shrinkage = 1;
        if (4 == kongType)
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

        tileArray[maxLimit] = calcFlower(kongType, gameType);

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
        for (int p = 0, totalPlayersAvailable = 10; p < totalPlayersAvailable; p++)
        {
            final int slot = tileArray[p];
            tiles[p] = new OpponentEntry(normalizeTileId(slot), slot);

            if (p <= 0x3)
            { // assigns the tile acting as the FIRST 4 corresponding tiles
                sg.setSlot(corresponding[p], PokerTable.currentInstance().getBaseAmount(), tiles[p]);
                this.tiles[p].third = corresponding[p];
            }
        }
    }

    public final OpponentEntry getExtraTile()
    {
        if (tiles[10] == null)
        {
            tiles[10] = new OpponentEntry(7, -1);
        }
        return tiles[10];
    }

    public final void claimDiscards(TableSeats sg, SeatPanels li)
    {
        final GameApp gx = GameApp.getInstance2();
        final PokerTable da = gx.getTableSession().renderer;

        final int counter = gx.getSettings().counter;

        int pos_in_drag = 4 + 3 * (counter - 2);

        int draw_count = 0;
        final int totalS = sg.slotCount;
        // do 3 times max only
        for (int i = 0; i < totalS && draw_count < 3; i++)
        {
            final int slotId = i;
            if (sg.getSlot((byte) slotId).count == 0)
            {
                final int slotIndex = findSlot(slotId);
                this.tiles[slotIndex].third = -1;

                sg.setSlot((byte) slotId, da.getBaseAmount(), this.tiles[pos_in_drag]);
                this.tiles[pos_in_drag].third = slotId; // set the owner also
                sg.getSlot((byte) slotId).initialize();
                li.getItem((byte) slotId).refresh();
                pos_in_drag += 1;

                ++draw_count;
            }
        }
        sg.onStart();
        li.refreshAll();
    }

    public final void loadTiles(BinaryStream stream, TableSeats slotGroup)
    {
        for (int i = 0, totalPlayersAvailable = 10; i < totalPlayersAvailable; i++)
        {
            tiles[i] = new OpponentEntry(stream);
            if (tiles[i].second > -1)
            {
                final byte isOwned = (byte) tiles[i].third;
                if (-1 != isOwned)
                {
                    ((AiPlayer) slotGroup.getSlot(isOwned)).assignState(tiles[i]);
                }
            }
            else
            {
                tiles[i] = null;
                tiles[i] = null;
            }
        }
    }
}
