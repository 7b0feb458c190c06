/**
 * Fills a timed banner with content chosen by its inherited kind. buildContent dispatches to one
 * show method, which takes a layout node and text sprites from the SaveReader of the resource slot
 * that onInit fetched, sets their text and hideTimer, and for some kinds plays a sound effect.
 * onInit must run before buildContent, because every show method reads resource.source. getKind
 * maps the banner kinds to 15 or 14 and leaves all other kinds to the base class, and resume skips
 * the base behaviour for kind 16.
 */
public final class BannerPanel extends TimedEntity

{
    /**
     * Reuses the blinds banner with caption string 24 and the game's current small and big blinds.
     */
    private void
    showBlindsUp()
    {
        showBlinds(24, game.getSmallBlind(), game.getBigBlind());
    }

    private void
    showShowdown()
    {
        // Showdown only swaps in layout node 20 with the shortest hide time; it sets no text and
        // plays no sound.
        hideTimer = 1000;
        player = LayoutNode.fromObject(resource.source.getValue(20));
    }

    private void
    showTournamentStage()
    {
        hideTimer = 1500;
        final SaveReader sber = resource.source;
        player = LayoutNode.fromObject(sber.getValue(18));
        final TextSprite vt = TextSprite.cast(sber.getValue(19));
        final ByteString lga1 = ByteString.cast(sber.getValue(28));
        // The text is the settings counter as a number followed by string 28, so counter 3 shows 3
        // and then that string.
        final ByteString lga4 = new ByteString(GameApp.getInstance2().getSettings().counter);
        lga4.append(lga1);
        vt.setText(lga4);
    }

    private void
    showPlayerOut()
    {
        hideTimer = 1500;
        final SaveReader sber = resource.source;
        player = LayoutNode.fromObject(sber.getValue(13));
        final TextSprite vt = TextSprite.cast(sber.getValue(14));
        final ByteString lga = ByteString.cast(sber.getValue(26));
        vt.setText(lga);
        // Effect 23 goes with this banner, after the caption is taken from string 26.
        GameApp.getInstance2().getEffectPlayer().stopAndPlayIfIdle(23);
    }
    private void
    showCasinoName()
    {
        hideTimer = 2500;
        final SaveReader sber = resource.source;
        player = LayoutNode.fromObject(sber.getValue(5));
        final TextSprite vt = TextSprite.cast(sber.getValue(6));
        // The caption comes from GameSetup.getImage for the current settings value rather than
        // from a string in the slot.
        final ByteString lga = GameSetup.getImage(GameApp.getInstance2().getSettings()
                .getValue());
        vt.setText(lga);
    }
    private void
    showGameWon()
    {
        hideTimer = 3000;
        player = LayoutNode.fromObject(resource.source.getValue(21));
        // The game-won banner plays effect 24 and sets no text; resume treats this kind specially.
        GameApp.getInstance2().getEffectPlayer().stopAndPlayIfIdle(24);
    }

    private void
    showPotWinner()
    {
        hideTimer = 3500;
        int exTime = 25; // 25 means no sound
        final TableSeats sd = game.hand;
        final PlayerList ss = new PlayerList();
        // The reported row is one before the hand's cursor, so cursor 3 reports row 2.
        final int row = sd.cursor - 1;
        // collectGroups must put at least one player in ss, because ss.get(0) and the division by
        // places follow.
        sd.collectGroups(ss, row);
        final PokerPlayer track = ss.get(0);
        final byte suit = NibbleCodec.getLowNibble(track.checksum);

        final ByteString rank = track.text;
        final int total = sd.rowTotal(row);
        final int places = ss.size();
        // Each winner's share uses integer division, so 1000 shared by 3 shows 333 and the
        // remainder is not shown.
        final int multi = total / places;
        final SaveReader sb = resource.source;
        player = LayoutNode.fromObject(sb.getValue(7));
        final LayoutNode catchAll = LayoutNode.fromObject(sb.getValue(8));
        final TextSprite vt = TextSprite.cast(sb.getValue(9));

        // A row after the first shows caption 42 + (row - 1), so row 2 reads index 43, and keeps
        // catchAll at the top. Row 0 hides the caption and moves catchAll down by the border size.
        if (row > 0)
        {
            vt.setText(ByteString.cast(sb.getValue(42 + (row - 1))));
            vt.setVisible(true);
            catchAll.setPosition2((short) 0,
                    (short) (0));
        }
        else
        {
            vt.setVisible(false);
            catchAll.setPosition2((short) 0,
                    (short) (Constants2.getBorderSize()));
        }

        final TextSprite vt2 = TextSprite.cast(sb.getValue(10));
        final TextSprite vt3 = TextSprite.cast(sb.getValue(11));
        final TextSprite vt4 = TextSprite.cast(sb.getValue(12));

        ByteString lga;
        // Several winners get string 31. A single human gets string 29, with effect 14 when the
        // suit nibble is 4 or more and effect 2 otherwise. A single non-human gets its own text
        // followed by string 30, with effect 13 only when the current slot is a pro.
        if (ss.size() > 1)
        {
            lga = ByteString.cast(sb.getValue(31));
        }
        else
        {
            if (track.isHuman())
            {
                lga = ByteString.cast(sb.getValue(29));

                if (suit >= 0x4)
                {
                    exTime = 14;
                }
                else
                {
                    exTime = 2;
                }
            }
            else
            {
                lga = ByteString.cast(sb.getValue(30));
                final ByteString lga2 = new ByteString(rank);
                lga2.append(lga);
                lga = lga2;
                if (sd.getCurrentSlot().isPro())
                {
                    exTime = 13;
                }
            }
        }
        vt2.setText(lga);
        vt3.setText(new ByteString(multi));
        // The last sprite shows string 32 + suit, so suit 3 reads index 35.
        final ByteString aStr = ByteString.cast(sb.getValue(32 + suit));
        vt4.setText(aStr);

        // Sound plays only when a branch above has changed exTime from 25.
        if (25 != exTime)
        {
            GameApp.getInstance2().getEffectPlayer().stopAndPlayIfIdle(exTime);
        }

        // ss is a local list and is cleared once its players have been read.
        ss.clear();
    }

    /**
     * Builds the second line as "elap / dt", so 50 and 100 give 50 / 100, while _ln picks the
     * caption string for the first sprite.
     */
    private void
    showBlinds(final int _ln, final int elap, final int dt)
    {
        hideTimer = 1500;

        final SaveReader sber = resource.source;
        player = LayoutNode.fromObject(sber.getValue(15));
        final TextSprite vt = TextSprite.cast(sber.getValue(16));
        final ByteString lga = ByteString.cast(sber.getValue(_ln));
        final ByteString lga3 = StringUtil.encodeString("");
        final ByteString lga2 = new ByteString(elap);
        lga3.append(lga2);
        final ByteString lga4 = StringUtil.toBuffer(" / ");
        lga3.append(lga4);

        final ByteString lga5 = new ByteString(dt);
        lga3.append(lga5);
        vt.setText(lga);

        final TextSprite vt3 = TextSprite.cast(sber.getValue(17));
        vt3.setText(lga3);
    }

    public BannerPanel(final Scene frm, final ButtonHolder _but1,
            final ButtonHolder _but2, final byte text_dur)
    {
        // All four arguments go unchanged to the base constructor.
        super(frm, _but1, _but2, text_dur);
    }

    public final int getKind()
    {
        // Kinds 11 and 13 report 15, and kinds 12, 14, 16, 18 and 19 report 14. Any other kind
        // returns the base class value directly.
        int retVal = 0;

        switch (kind)
        {
            case 11:
            case 13:
                retVal = 15;
                break;
            case 12:
            case 14:
            case 16:
            case 18:
            case 19:
                retVal = 14;
                break;
            default:
                return super.getKind();

        }
        return retVal;
    }

    public final void resume()
    {
        // The game-won banner, kind 16, never runs the base resume.
        if (kind != 16)
        {
            super.resume();
        }
    }

    public final void buildContent()
    {
        // Kinds without a case, such as 15 or 17, build nothing and leave player unchanged.
        switch (kind)
        {
            case 11:
                showCasinoName();
                break;
            case 12:
                showPotWinner();
                break;
            case 13:
                showTournamentStage();
                break;
            case 14:
                showBlindsUp();
                break;
            case 16:
                showGameWon();
                break;
            case 18:
                showPlayerOut();
                break;
            case 19:
                showShowdown();
                break;
            default:
                break;
        }
    }

    public final void onInit()
    {
        resource = ResourceManager.getSlot(0x16002C);
    }
}
