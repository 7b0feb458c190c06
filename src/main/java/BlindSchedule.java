/**
 * Tracks blind levels from the shared GameSetup. advance counts ticks and raises the level count
 * every getStepCost(mode) ticks, up to getStepBonus(mode) or, in mode 2, the setup's getLimit, and
 * copies each new level into stats.cost. getBigBlind and getSmallBlind read table values for the
 * current level, and getStartingStack picks a stack size by mode. resetTo sets the tick and
 * reloads the level from stats.cost.
 */
public final class BlindSchedule {

    public int count = 0;
    public int tick;
    public GameSetup stats;
    public boolean changed;
    public int budget;
    public int phase;

    public final void reset() {
        resetTo(0);
    }

    public BlindSchedule() {
        stats = GameApp.getInstance2().getSettings();
    }

    public final void advance() {
        tick++;
        GameSetup charStats = stats;
        int stepCost = GameSetup.getStepCost(charStats.mode);
        int stepBonus = GameSetup.getStepBonus(charStats.mode);

        if (tick % stepCost == 0) {
            // Example in mode 1: stepCost is 10 and stepBonus is 3, so the level can rise on ticks
            // 10, 20 and 30 and then stops; changed is true only on a tick that raised it. canGrow
            // is true only in mode 2 once count has reached the limit, which blocks the rise.
            if (count < stepBonus && !canGrow()) {
                count++;
                changed = true;
                stats.cost = count;
                return;
            }
        }
        changed = false;
    }

    /**
     * Big blind clamped to max, e.g. a big blind of 400 with max 300 returns 300.
     */
    public final int cappedCount(int max) {
        int count = getBigBlind();
        if (count > max) {
            count = max;
        }
        return count;
    }

    // Splits the total chips into three random starting stacks (multiples of 500) that add up to the total.
    private int nextTournamentStack() {
        int delay;
        int step;
        int total;
        int flavor = stats.counter;

        // counter 1 gives a flat 1000 on each call; other counters use a three-call cycle tracked
        // by phase and budget.
        if (flavor == 1) {
            delay = 1000;
        } else if (flavor == 3) {
            step = 2000;
            total = 10000;

            if (phase == 2) {
                // The third call takes whatever is left of total and restarts the cycle, so one
                // full cycle of three calls sums to total.
                delay = total - budget;
                budget = 0;
                phase = 0;
            } else {
                // Reserving step * (3 - phase) chips keeps room for the current stack and each
                // later one to get at least step; the random part is added in multiples of 500.
                int remaining = (total - budget - step * (3 - phase)) / 500;
                delay = step + MathUtil.randomInt(0, remaining) * 500;
                budget += delay;
                phase++;
            }
        } else {
            step = 1000;
            total = 5000;

            if (phase == 2) {
                delay = total - budget;
                budget = 0;
                phase = 0;
            } else {
                // Example: budget 0, phase 0 gives remaining (5000 - 0 - 3000) / 500 = 4, so this
                // stack is 1000 plus 0 to 4 times 500.
                int remaining = (total - budget - step * (3 - phase)) / 500;
                delay = step + MathUtil.randomInt(0, remaining) * 500;
                budget += delay;
                phase++;
            }
        }

        return delay;
    }

    private boolean canGrow() {
        boolean result = false;
        GameSetup charStats = stats;
        if (charStats.isMode2()) {
            int current = count;
            int limit = charStats.getLimit();
            if (current >= limit) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Row is stats.getValue(); column is the level count while it is below 4 (7 in mode 2),
     * otherwise 3 (5 in mode 2). Example: outside mode 2, count 2 reads column 2 and count 6 reads
     * column 3.
     */
    public final int getBigBlind() {
        int countLimit = 4;
        if (stats.isMode2()) {
            countLimit = 7;
        }

        int column = 3;
        if (stats.isMode2()) {
            column = 5;
        }

        GameSetup charStats = stats;
        int baseValue = stats.getValue();
        if (count < countLimit) {
            column = count;
        }

        return charStats.lookupValue(baseValue, column);
    }

    /**
     * Same row and column choice as getBigBlind, but reads the halved table value.
     */
    public final int getSmallBlind() {
        int countLimit = 4;
        if (stats.isMode2()) {
            countLimit = 7;
        }

        int column = 3;
        if (stats.isMode2()) {
            column = 5;
        }

        GameSetup charStats = stats;
        int baseValue = stats.getValue();
        if (count < countLimit) {
            column = count;
        }

        return charStats.lookupHalfValue(baseValue, column);
    }

    /**
     * count follows stats.cost, which advance keeps updated and GameSetup.read restores, so the
     * level continues from the stored value.
     */
    public final void resetTo(int n) {
        tick = n;
        count = stats.cost;
    }

    /**
     * Mode 2 uses the random three-way split; useAlt and mode 3 give 1000. Mode 0 passes 0 to
     * lookupModeValue, which multiplies the entry by 5; remaining modes pass 1 and get the raw
     * entry.
     */
    public final int getStartingStack() {
        int delay;
        if (stats.isMode2()) {
            delay = nextTournamentStack();
        } else if (stats.useAlt) {
            delay = 1000;
        } else if (stats.isMode0()) {
            delay = GameSetup.lookupModeValue(stats.getValue(), 0);
        } else if (stats.isMode3()) {
            delay = 1000;
        } else {
            delay = GameSetup.lookupModeValue(stats.getValue(), 1);
        }
        return delay;
    }
}
