/**
 * Tracks a player's career score, its peak and per-round state, and saves and loads them as a
 * fixed field sequence. Score changes go through addScore, which caps the score and raises
 * maxScore, or through spendScore. startRound, placeBet and settle take their amount from
 * GameSetup according to the game mode, then raiseFloor lifts the score back to a floor set by the
 * peak, and refreshOffers rolls a category and a bonus. phase records how the last round moved the
 * score; category and pendingType use 6 as "none".
 */
public final class Career
{
    public int     score;
    public int     maxScore;
    public int     prevScore;
    public int     lastDelta;
    public int     pendingAmount;
    public int     pendingType;
    public int     category;
    public int     phase;
    public int     selected;
    public int     chance;
    public boolean hasBonus;
    public boolean justReachedThreshold;
    public boolean[] unlocked = null;

    /**
     * Maps the score to a level used as the column for category weights: 750–4999 gives 0,
     * 5000–24999 gives 1, 25000–99999 gives 2, 100000–349999 gives 3, 350000 and up gives 4, and
     * below 750 gives -1. For example 30000 gives 2.
     */
    private int levelIndex()
    {
        int score = this.score;

        if (score >= 750 && score < 5000)
        {
            return 0;
        }
        else if (score >= 5000 && score < 25000)
        {
            return 1;
        }
        else if (score >= 25000 && score < 100000)
        {
            return 2;
        }
        else if (score >= 100000 && score < 350000)
        {
            return 3;
        }
        else if (score >= 350000)
        {
            return 4;
        }
        else
        {
            return -1;
        }
    }

    public Career()
    {
        // 500 equals floorFor's lowest floor, so raiseFloor changes nothing until the score drops
        // below 500.
        score = 500;
        maxScore = 500;
        // -1 means no previous score; a pendingAmount of -1 means no pending amount, and settle
        // adds it only when it is above -1.
        prevScore = -1;
        pendingAmount = -1;
        pendingType = 6;
        category = 6;
        phase = 0;
        selected = -1;
        // A percentage that rollBonus compares a 0–99 roll against.
        chance = 25;
        unlocked = new boolean[5];

        // only the first entry starts unlocked
        for (int i = 0; i < 5; i++)
        {
            unlocked[i] = (i == 0);
        }
    }

    public final void clearPending()
    {
        pendingAmount = -1;
    }

    /**
     * Returns the delta and clears it, so each change is reported once.
     */
    public final int takeDelta()
    {
        int delta = this.lastDelta;
        this.lastDelta = 0;
        return delta;
    }

    public final boolean matchesCategory(int cat)
    {
        return cat == category;
    }

    public final void readState(BinaryStream stream)
    {
        // Without the stream flag nothing is read and every field keeps its value. The read order
        // must match writeState field for field.
        if (stream.flagValue)
        {
            score = stream.readInt();
            maxScore = stream.readInt();
            prevScore = stream.readInt();
            lastDelta = stream.readInt();
            this.pendingAmount = stream.readInt();
            // The byte fields come back signed, so a selected value of -1 survives the (byte) cast
            // in writeState.
            pendingType = stream.readByte();
            category = stream.readByte();
            phase = stream.readByte();
            selected = stream.readByte();
            chance = stream.readInt();
            hasBonus = stream.readBool();
            justReachedThreshold = stream.readBool();

            for (int i = 0; i < 5; i++)
            {
                unlocked[i] = stream.readBool();
            }
        }
    }

    public final void writeState(BinaryStream stream)
    {
        stream.writeInt(score);
        stream.writeInt(maxScore);
        stream.writeInt(prevScore);
        stream.writeInt(lastDelta);
        stream.writeInt(this.pendingAmount);
        stream.writeByte((byte) pendingType);
        stream.writeByte((byte) category);
        stream.writeByte((byte) phase);
        stream.writeByte((byte) selected);
        stream.writeInt(chance);
        stream.writeBool(hasBonus);
        stream.writeBool(justReachedThreshold);

        for (int i = 0; i < 5; i++)
        {
            stream.writeBool(unlocked[i]);
        }

        // Sets the flag that readState checks before reading anything.
        stream.setFlag(true);
    }

    public final void resetCategory()
    {
        category = 6;
    }

    public final boolean canAfford(int amount)
    {
        // The argument is a row index into the mode values, not a score; column 1 of that row is
        // the score required.
        return score >= GameSetup.lookupModeValue(amount, 1);
    }

    public final boolean isUnlocked(int i)
    {
        return unlocked[i];
    }

    public final boolean unlock(int i)
    {
        // Returns true only when this call does the unlocking; an entry already unlocked returns
        // false.
        if (unlocked[i])
        {
            return false;
        }
        else if (score >= GameSetup.lookupModeValue(i, 1))
        {
            unlocked[i] = true;
            return true;
        }
        else
        {
            return false;
        }
    }

    // ----------------------------------------------------------------
    // Phase
    // ----------------------------------------------------------------
    private boolean isPhase(int p)
    {
        return phase == p;
    }

    public final void resetPhase()
    {
        phase = 0;
    }

    // ----------------------------------------------------------------
    // Score
    // ----------------------------------------------------------------
    private void raiseFloor()
    {
        // Example: maxScore 12000 gives a floor of 5000, so a score of 3000 becomes 5000 with
        // lastDelta 2000. phase then becomes 6 if it was 3, 7 if it was 4, and 5 for any other
        // phase.
        if (score >= floorFor())
        {
            return;
        }

        lastDelta = floorFor() - score;
        score = floorFor();

        if (isPhase(3))
        {
            phase = 6;
        }
        else if (isPhase(4))
        {
            phase = 7;
        }
        else
        {
            phase = 5;
        }
    }

    public final void settle()
    {
        GameApp app = GameApp.getInstance2();
        GameSetup settings = app.getSettings();

        // In mode 2 the table row for the stored pendingType is added, unless it is 6; in mode 1
        // pendingAmount is added when one is set.
        if (settings.isMode2())
        {
            if (pendingType != 6)
            {
                addScore(GameSetup.lookupTableRow(settings.getValue(), pendingType));
            }
        }
        else if (settings.isMode1() && pendingAmount > -1)
        {
            addScore(pendingAmount);
        }

        // Setting phase 4 first means a floor lift in raiseFloor records phase 7.
        phase = 4;
        raiseFloor();

        // Offers are rolled only once player stats counter 0 exceeds 5; before that the bonus is
        // cleared.
        if (app.getPlayerStats().getCounter((byte) 0) > 5)
        {
            refreshOffers();
        }
        else
        {
            hasBonus = false;
        }

        clearPending();
        pendingType = 6;
    }

    public final void startRound()
    {
        GameApp app = GameApp.getInstance2();
        GameSetup settings = app.getSettings();

        if (settings.isMode2())
        {
            // With counter 3, the number of open slots picks the table row and phase becomes 2.
            // Any other counter sets phase 3, which raiseFloor turns into 6 if it lifts the score.
            if (settings.counter == 3)
            {
                pendingType = app.getTableSession().renderer.hand.countOpenSlots();
                addScore(GameSetup.lookupTableRow(settings.getValue(), pendingType));
                phase = 2;
            }
            else
            {
                phase = 3;
            }
        }

        clearPending();
        raiseFloor();
        refreshOffers();
    }

    public final void prepareRound()
    {
        GameApp app = GameApp.getInstance2();

        if (app.getSettings().isMode2())
        {
            pendingType = 6;

            if (app.getSettings().counter == 3)
            {
                pendingType = PokerTable.currentInstance().hand.countOpenSlots();
            }

            clearPending();
            return;
        }

        pendingType = 6;
        // Outside mode 2 the current slot's count is kept as pendingAmount for settle or placeBet
        // to add.
        pendingAmount = PokerTable.currentInstance().hand.getCurrentSlot().count;
    }

    public final void placeBet(int slot)
    {
        GameApp app = GameApp.getInstance2();
        GameSetup settings = app.getSettings();

        if (settings.isMode3())
        {
            // Mode 3 adds a flat 1000000 and sets chance to 5 on the career returned by the app.
            addScore(1000000);
            app.getCareer().resetChance();
        }
        else if (settings.isMode2())
        {
            pendingType = 0;
            addScore(GameSetup.lookupTableRow(settings.getValue(), 0));
            phase = 1;
        }
        else
        {
            addScore(pendingAmount);
        }

        // selected is recorded only outside modes 0 and 3 and when useAlt is false; canContinue
        // needs it to be other than -1.
        if (!settings.isMode0() && !settings.isMode3() && !settings.useAlt)
        {
            selected = slot;
        }

        refreshOffers();
    }

    public final void requestRefill()
    {
        GameSetup settings = GameApp.getInstance2().getSettings();

        if (!settings.useAlt)
        {
            settings.setMode(5);
        }
    }

    public final boolean canContinue()
    {
        GameSetup settings = GameApp.getInstance2().getSettings();
        // Continuing needs a selected slot and a score at least column 0 of the row for the
        // current settings value.
        return selected != -1 && score >= GameSetup.lookupModeValue(settings.getValue(), 0);
    }

    public final void dismissPrompt()
    {
        hasBonus = false;
    }

    private void resetChance()
    {
        chance = 5;
    }

    private void refreshOffers()
    {
        rollCategory();
        rollBonus();
    }

    private void rollBonus()
    {
        // Below the row 4 threshold no bonus can appear; otherwise a roll of 0–99 under chance
        // grants it.
        if (canAfford(4))
        {
            hasBonus = MathUtil.randomInt(0, 99) < chance;
        }
        else
        {
            hasBonus = false;
        }
    }

    private void rollCategory()
    {
        // A category already held is dropped when the score falls below that category's column 2
        // threshold.
        if (category != 6 && score < GameSetup.lookupModeValue(category, 2))
        {
            category = 6;
        }

        // A new pick happens only when no category is held and the score reaches row 0's column 2
        // threshold.
        if (category != 6 || score < GameSetup.lookupModeValue(0, 2))
        {
            return;
        }

        // The first time the peak crosses 750, category 0 is forced once and the flag is consumed.
        if (justReachedThreshold)
        {
            category = 0;
            justReachedThreshold = false;
            return;
        }

        // weighted pick: each category's weight depends on the current level
        short roll = MathUtil.randomShort((short) 1, (short) 100);
        // cumulative starts at 1 to match a roll of 1–100, and each weight opens the range [prev,
        // cumulative). With weights 40 and 30, rolls 1–40 give 0 and 41–70 give 1. If the five
        // weights sum below 100, a high roll leaves category at 6.
        int cumulative = 1;

        // The loop stops as soon as a category is chosen.
        for (int i = 0; i < 5 && category == 6; i++)
        {
            int prev = cumulative;
            cumulative += GameSetup.lookupExtra(i, levelIndex());

            if (roll >= prev && roll < cumulative)
            {
                category = i;
            }
        }
    }

    private int floorFor()
    {
        // The floor follows the peak, not the score: maxScore 250000 gives 50000, and any peak
        // below 10000 gives 500.
        int floor = 500;

        if (maxScore >= 1000000)
        {
            floor = 500000;
        }
        else if (maxScore >= 100000)
        {
            floor = 50000;
        }
        else if (maxScore >= 10000)
        {
            floor = 5000;
        }
        else if (maxScore >= 1000)
        {
            floor = 500;
        }

        return floor;
    }

    public final void addScore(int amount)
    {
        // lastDelta keeps the requested amount even when the cap below cuts the gain.
        prevScore = score;
        this.lastDelta = amount;
        score += amount;

        if (score > 99999999)
        {
            score = 99999999;
        }

        if (score > maxScore)
        {
            // True only when this raise takes the peak from below 750 to 750 or more; rollCategory
            // consumes it.
            justReachedThreshold = score >= 750
                                         && maxScore < 750;
            maxScore = score;
        }
    }

    public final void spendScore(int amount)
    {
        // There is no lower bound here. After a spend, prevScore equals the new score and
        // lastDelta is 0.
        score -= amount;
        prevScore = score;
        lastDelta = 0;
    }

    public final void clearPrevious()
    {
        prevScore = -1;
    }
}
