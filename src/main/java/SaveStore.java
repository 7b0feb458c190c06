/**
 * Persists game state through two SaveFile copies, each with eight BinaryStream members, whose
 * names differ only in a trailing 1 or 2. resolveRound loads both and keeps the one with the
 * higher version in tables[0], giving it the other's template. It then drops tables[1] and
 * restores each stored setting from the kept table, after which all accessors work on tables[0].
 * applySetting and applyAll write GameApp's state objects into their members, and restoreSetting
 * reads them back, keyed by member index.
 */
public final class SaveStore
{

    private BinaryStream[]
    buildSeats()
    {
        // Each SaveFile gets its own array of streams with a fixed size per member: member 1 is
        // built with 136 and member 4 with 19.
        final BinaryStream sattb[] = new BinaryStream[8];
        sattb[1] = new BinaryStream(136);
        sattb[4] = new BinaryStream(19);
        sattb[3] = new BinaryStream(978);
        sattb[2] = new BinaryStream(978);
        sattb[5] = new BinaryStream(35);
        sattb[6] = new BinaryStream(6);
        sattb[7] = new BinaryStream(2);
        sattb[0] = new BinaryStream(23);
        return sattb;
    }

    public SaveFile tables[];
    public SaveStore()
    {
        this.tables = new SaveFile[2];
        final ByteString str = new ByteString(MainGame.createBuffer()
                .concat(StringUtil.toBuffer("a")));

        this.tables[0] = new SaveFile(str.concat(new ByteString(1)), buildSeats(), 8);
        this.tables[1] = new SaveFile(str.concat(new ByteString(2)), buildSeats(), 8);
    }
    // keeps the table with the higher version and carries over the other's template
    private void
    mergeTables()
    {

        // A tie keeps tables[0]. With versions 5 and 7, tables[1] wins and takes tables[0]'s
        // template. tables[1] is null afterwards, so resolveRound can run only once per store.
        if (this.tables[1].version > this.tables[0].version)
        {
            tables[1].setTemplate(tables[0].template);
            tables[0] = tables[1];
            tables[1] = null;
        }
        else
        {
            tables[0].setTemplate(tables[1].template);
            tables[1] = null;
        }
    }

    public final int
    resolveRound()
    {
        tables[0].loadOrSave(0);
        tables[1].loadOrSave(0);
        mergeTables(); // merge them to a common denominator
        restoreAll();
        // Returns 3 whatever the load results were.
        return 3;
    }

    public final boolean
    isReady()
    {
        // Runs loadOrSave(1) on the kept table and returns its result as readiness.
        return this.tables[0].loadOrSave(1);
    }
    public final void
    applySetting(final int objKey)
    {
        final SaveFile ot = tables[0];
        final GameApp gx = GameApp.getInstance2();
        // Keys 2 and 3 and unknown keys write nothing, so members 2 and 3, each built with 978,
        // are reached only through getTile or getSlot.
        switch (objKey)
        {
            case 0:
            {
                final OptionsStore cr = gx.getOptions();
                cr.writeOptions(ot.getMember(0));
                break;
            }
            case 1:
            {
                final PlayerStats ph = gx.getPlayerStats();
                ph.save(ot.getMember(1));
                break;
            }
            case 2:
            {
                break;
            }
            case 3:
            {
                break;
            }
            case 4:
            {
                final GameSetup cs = gx.getSettings();
                cs.write(ot.getMember(4));
                break;
            }
            case 7:
            {
                final LobbyState lg = gx.getLobbyState();
                lg.save(ot.getMember(7));
                break;
            }
            case 6:
            {
                final TipFlags mt = gx.getTipFlags();
                mt.save(ot.getMember(6));
                break;
            }
            case 5:
            {
                final Career ps = gx.getCareer();
                ps.writeState(ot.getMember(5));
                break;
            }
            default:
            {
            }
        }
    }

    public final void
    applyAll()
    {
        // Writes each key that has a handler, and restoreAll reads the same keys in the same
        // order.
        applySetting(0);
        applySetting(1);
        applySetting(4);
        applySetting(5);
        applySetting(6);
        applySetting(7);
    }
    private void
    restoreSetting(final int key)
    {
        final SaveFile ot = tables[0];
        final GameApp gx = GameApp.getInstance2();
        switch (key)
        {
            case 0:
            {
                final OptionsStore ct = gx.getOptions();
                ct.readOptions(ot.getMember(0));
                break;
            }
            case 1:
            {
                final PlayerStats ph = gx.getPlayerStats();
                ph.load(ot.getMember(1));
                break;
            }
            case 2:
            {
                break;
            }
            case 3:
            {
                break;
            }

            case 4:
            {
                final GameSetup cs = gx.getSettings();
                cs.read(ot.getMember(4));
                break;
            }
            case 7:
            {
                final LobbyState lg = gx.getLobbyState();
                lg.load(ot.getMember(7));
                break;
            }
            case 6:
            {
                final TipFlags mt = gx.getTipFlags();
                mt.load(ot.getMember(6));
                break;
            }
            case 5:
            {
                final Career ps = gx.getCareer();
                ps.readState(ot.getMember(5));
                break;
            }
            default:
            {
            }
        }
    }

    private void
    restoreAll()
    {
        restoreSetting(0);
        restoreSetting(1);
        restoreSetting(4);
        restoreSetting(5);
        restoreSetting(6);
        restoreSetting(7);
    }

    public final BinaryStream getTile(final int index)
    {
        // getTile and getSlot both return the member at index from tables[0].
        return this.tables[0].getMember(index);
    }

    public final BinaryStream getSlot(final int index)
    {
        return tables[0].getMember(index);
    }
    public final void
    clearTable()
    {
        this.tables[0].resetChanges();
    }
}
