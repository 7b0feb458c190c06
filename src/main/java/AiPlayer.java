/**
 * Drives a computer poker opponent: it stores tuning values, keeps state for each of three slots,
 * and fills the shared plan ActionState with an action code and an amount. apply sends turn phase
 * 3 to planAction and phases 5, 7 and 9 to planMove. Both planners read the entries in slots 1..3,
 * make random draws with MathUtil.randomShort, and end in finishPlan. The tuning values come from
 * a resource slot chosen by the OpponentEntry, loaded in the constructor, assignState and
 * readFrom. The moved, initialized, fleeing, attacked and committed flags carry state between
 * planMove calls; initialize clears all five, resetCounters only moved and initialized.
 */
public class AiPlayer extends PokerPlayer {
    /**
     * canEngage compares this against the current slot value; loaded from resource index 11.
     */
    public int gap;
    /**
     * While set, checkRetreat passes without a roll. planMove keeps it only while the slot value
     * passes the holdThreshold check and the slot is below 2.
     */
    public boolean fleeing;
    /**
     * Lets the canEngage branch of planMove run at most once until initialize or resetCounters
     * clears it.
     */
    public boolean moved;
    public boolean ready;
    /**
     * approachRange through spread are tuning values. The constructor zeroes them and
     * loadFromTable reads each from its fixed index 0..17; the index order differs from this
     * declaration order.
     */
    public int approachRange;
    public int holdRange;
    public int sharpness;
    public int tempo;
    public int counterRate;
    public int dodgeRate;
    /**
     * first picks the resource slot, second is read by isPro and getClassIndex, and third is set
     * to -1 by setStatus.
     */
    public OpponentEntry state;
    public int spanLimit;
    public int threshold;
    public int evadeLimit;
    public int maxStep;
    public int hitLimit;
    public int holdThreshold;
    public int rollBase;
    public int pressure;
    public int baseChance;
    public int cutoff;
    public int spread;
    /**
     * The three arrays are indexed by PokerTable.mapCode of the turn phase. The constructor fills
     * each entry with BitOps.shiftLeft(-1, 8).
     */
    public int[] primaryValues;
    public int[] secondaryValues;
    public int[] slotValues;
    public boolean[] flags;
    /**
     * canEngage fails when its requiredProb exceeds this. It is read from index 18 without the
     * shiftLeft applied to the other fields, and stays 0 when loading is skipped.
     */
    public int maxDepth;
    /**
     * Guards the one-time compounding of primaryValues at the start of planMove.
     */
    public boolean initialized;
    public boolean attacked;
    public boolean committed;
    /**
     * Shares its ActionState with current from the constructor onward, so each write by a planner
     * also lands in current.
     */
    public ActionState plan;

    // Rolls 0..1000 against the fixed-point product of both values, scaled to per mille.
    public static boolean rollSuccess(int rollValue, int baseValue) {
        // canEngage, checkLimit, checkCooldown and planMove repeat this roll shape with other
        // fields.
        return MathUtil.randomShort((short) 0, (short) 1000) <= BitOps.shiftRight(8, BitOps.multiply(1000, BitOps.scaleShift(baseValue, 8, rollValue)));
    }

    /**
     * Fails without a roll when requiredProb exceeds maxDepth or when gap compares greater than
     * the slot value; otherwise it rolls with rollBase like rollSuccess. planMove passes
     * getStepCount() - 1 as requiredProb.
     */
    public final boolean canEngage(int rollValue, byte slotIndex, int requiredProb) {
        if (requiredProb > maxDepth)
            return false;
        if (BitOps.greaterThan(gap,slotValues[slotIndex]))
            return false;
        return MathUtil.randomShort((short) 0, (short) 1000) <= BitOps.shiftRight(8, BitOps.multiply(1000, BitOps.scaleShift(rollBase, 8, rollValue)));
    }

    /**
     * For phase -1 the result is the encoded hand class of bufferB. Otherwise it combines the
     * slot's primary and secondary values with the same formula planMove uses for slotValues, and
     * keeps its initial zero when the primary value fails the atLeast check.
     */
    public final int getProgress() {
        int value = BitOps.identity(BitOps.zero());
        byte phase = PokerTable.mapCode(PokerTable.currentInstance().turnPhase);
        if (phase == -1)
            value = HandSolver.encodeCard(HandSolver.classifyHand(bufferB));
        else if (BitOps.atLeast(BitOps.zero(),primaryValues[phase])) {
            if (BitOps.atLeast(BitOps.zero(), secondaryValues[phase]))
                value = BitOps.add(BitOps.scaleShift(secondaryValues[phase], 8, BitOps.subtract(primaryValues[phase], BitOps.shiftLeft(1, 8))), primaryValues[phase]);
            else
                value = primaryValues[phase];
        }
        return value;
    }

    /**
     * The slot must be 0..2; any other index throws ArrayIndexOutOfBoundsException.
     */
    public final void setSecondaryValue(int value, byte slot) {
        secondaryValues[slot] = value;
    }

    public final void setPrimaryValue(int value, byte slot) {
        primaryValues[slot] = value;
    }

    /**
     * Drops this class's reference to the plan before the superclass clears its own state.
     */
    public void clearCurrent() {
        plan = null;
        super.clearCurrent();
    }

    /**
     * With flag true the tuning fields stay at BitOps.zero() and maxDepth at 0, because
     * loadFromTable is skipped.
     */
    public AiPlayer(OpponentEntry initState, boolean flag) {
        primaryValues = BitOps.newZeroArray(3);
        secondaryValues = BitOps.newZeroArray(3);
        slotValues = BitOps.newZeroArray(3);
        flags = new boolean[3];
        state = initState;
        ready = true;
        approachRange = BitOps.zero();
        holdRange = BitOps.zero();
        sharpness = BitOps.zero();
        tempo = BitOps.zero();
        counterRate = BitOps.zero();
        dodgeRate = BitOps.zero();
        spanLimit = BitOps.zero();
        threshold = BitOps.zero();
        evadeLimit = BitOps.zero();
        maxStep = BitOps.zero();
        hitLimit = BitOps.zero();
        holdThreshold = BitOps.zero();
        gap = BitOps.zero();
        rollBase = BitOps.zero();
        pressure = BitOps.zero();
        baseChance = BitOps.zero();
        cutoff = BitOps.zero();
        spread = BitOps.zero();
        // Puts the shiftLeft(-1, 8) sentinel into all three value arrays and clears each flag.
        int slot = 0;
        while (slot < 3) {
            primaryValues[slot] = BitOps.shiftLeft(-1, 8);
            secondaryValues[slot] = BitOps.shiftLeft(-1, 8);
            slotValues[slot] = BitOps.shiftLeft(-1, 8);
            flags[slot] = false;
            slot++;
        }
        current = new ActionState();
        plan = current;
        if (!flag)
            loadFromTable();
    }

    /**
     * Returns early when state is null or its first field is -1, which keeps the current tuning
     * values. The resource slot number is 9 plus the state index, so an index of 2 reads slot 11.
     * The slot is released after all nineteen reads.
     */
    public final void loadFromTable() {
        if (getStateIndex() == -1)
            return;
        ResourceSlot slot = ResourceManager.getSlot(9 + getStateIndex());
        SaveReader reader = slot.source;
        approachRange = BitOps.shiftLeft(reader.getInt(0), 0);
        holdRange = BitOps.shiftLeft(reader.getInt(1), 0);
        sharpness = BitOps.shiftLeft(reader.getInt(2), 0);
        tempo = BitOps.shiftLeft(reader.getInt(3), 0);
        counterRate = BitOps.shiftLeft(reader.getInt(4), 0);
        dodgeRate = BitOps.shiftLeft(reader.getInt(5), 0);
        spanLimit = BitOps.shiftLeft(reader.getInt(6), 0);
        threshold = BitOps.shiftLeft(reader.getInt(7), 0);
        hitLimit = BitOps.shiftLeft(reader.getInt(8), 0);
        holdThreshold = BitOps.shiftLeft(reader.getInt(9), 0);
        rollBase = BitOps.shiftLeft(reader.getInt(10), 0);
        gap = BitOps.shiftLeft(reader.getInt(11), 0);
        evadeLimit = BitOps.shiftLeft(reader.getInt(12), 0);
        maxStep = BitOps.shiftLeft(reader.getInt(13), 0);
        pressure = BitOps.shiftLeft(reader.getInt(14), 0);
        baseChance = BitOps.shiftLeft(reader.getInt(15), 0);
        cutoff = BitOps.shiftLeft(reader.getInt(16), 0);
        spread = BitOps.shiftLeft(reader.getInt(17), 0);
        maxDepth = reader.getInt(18);
        ResourceManager.releaseSlot(slot);
    }

    /**
     * When newState is null, loadFromTable returns early, so the previous tuning values stay in
     * place.
     */
    public final void assignState(OpponentEntry newState) {
        state = null;
        state = newState;
        loadFromTable();
    }

    /**
     * Returns -1 for a null state; loadFromTable treats that as "nothing to load".
     */
    public final int getStateIndex() {
        return state == null ? -1 : state.first;
    }

    public final int getClassIndex() {
        return state == null ? -1 : state.second;
    }

    /**
     * Writes the per-slot flag that canAccept reads back; the slot must be 0..2.
     */
    public final void setFlag(byte slot, boolean value) {
        flags[slot] = value;
    }

    public final boolean canAccept(byte slot) {
        return flags[slot];
    }

    /**
     * The parameter hides the state field, so the switch reads the table's turnPhase. Any other
     * phase leaves the plan untouched.
     */
    public final void apply(PokerTable state) {
        switch (state.turnPhase) {
            case 3:
                planAction(state);
                break;
            case 5:
            case 7:
            case 9:
                planMove(state);
                break;
        }
    }

    public final void enableFlag(byte slot) {
        setFlag(slot, true);
    }

    /**
     * planMove calls this with the threat amount as enemyHp and its hand score as ownHp. It fails
     * at once when maxStep compares lower than the slot value, or when the slot value exceeds the
     * ratio built from the two hp values. Otherwise the roll, scaled by spanLimit, must strictly
     * beat a threshold derived from the slot value and that ratio.
     */
    public final boolean checkRetreat(int enemyHp, int ownHp, byte slot) {
        if (fleeing)
            return true;
        if (BitOps.lessThan(maxStep,slotValues[slot]))
            return false;
        BitOps.zero();
        int ratio = BitOps.divide(ownHp,BitOps.shiftLeft(enemyHp, 8));
        if (BitOps.greaterThan(slotValues[slot],ratio))
            return false;
        int threshold = BitOps.shiftRight(8, BitOps.multiply(1000, BitOps.divShifted(slotValues[slot],8,ratio)));
        short roll = MathUtil.randomShort((short) 0, (short) 1000);
        BitOps.zero();
        int scaledRoll = BitOps.shiftLeft(roll, 8);
        return BitOps.shiftRight(8, BitOps.scaleShift(spanLimit, 8, scaledRoll)) > threshold;
    }

    /**
     * Fails outright when evadeLimit compares lower than the slot value; otherwise it rolls
     * against dodgeRate scaled by the slot value.
     */
    public final boolean checkLimit(byte slot) {
        if (BitOps.lessThan(evadeLimit,slotValues[slot]))
            return false;
        int threshold = BitOps.shiftRight(8, BitOps.multiply(1000, BitOps.scaleShift(dodgeRate, 8, slotValues[slot])));
        return MathUtil.randomShort((short) 0, (short) 1000) <= threshold;
    }

    /**
     * Shares the structure of checkRetreat, but passes without a roll when the slot value is below
     * the ratio. The threshold swaps the divShifted operands, and the roll is scaled by
     * counterRate.
     */
    public final boolean checkPursuit(int enemyHp, int ownHp, byte slot) {
        if (BitOps.lessThan(hitLimit,slotValues[slot]))
            return false;
        BitOps.zero();
        int ratio = BitOps.divide(ownHp,BitOps.shiftLeft(enemyHp, 8));
        if (BitOps.lessThan(slotValues[slot],ratio))
            return true;
        int threshold = BitOps.shiftRight(8, BitOps.multiply(1000, BitOps.divShifted(ratio,8,slotValues[slot])));
        short roll = MathUtil.randomShort((short) 0, (short) 1000);
        BitOps.zero();
        int scaledRoll = BitOps.shiftLeft(roll, 8);
        return BitOps.shiftRight(8, BitOps.scaleShift(counterRate, 8, scaledRoll)) > threshold;
    }

    /**
     * Slot 2 never passes; for the other slots the roll is weighed against threshold scaled by the
     * slot value.
     */
    public final boolean checkCooldown(byte slot) {
        if (BitOps.lessThan(holdThreshold,slotValues[slot]) || slot == 2)
            return false;
        int limit = BitOps.shiftRight(8,BitOps.multiply(1000, BitOps.scaleShift(threshold, 8, slotValues[slot])));
        return MathUtil.randomShort((short) 0, (short) 1000) <= limit;
    }

    /**
     * approachRange and holdRange are rescaled by one constant factor and the four limit fields by
     * another. The other tuning values are untouched, and repeated calls compound until
     * loadFromTable runs again.
     */
    public final void decayStats() {
        int decayRate = BitOps.identity(BitOps.shiftLeft(102, 0));
        int stepFactor = BitOps.identity(BitOps.shiftLeft(154, 0));
        approachRange = BitOps.scaleShift(decayRate, 8, approachRange);
        holdRange = BitOps.scaleShift(decayRate, 8, holdRange);
        evadeLimit = BitOps.scaleShift(stepFactor, 8, evadeLimit);
        hitLimit = BitOps.scaleShift(stepFactor, 8, hitLimit);
        maxStep = BitOps.scaleShift(stepFactor, 8, maxStep);
        holdThreshold = BitOps.scaleShift(stepFactor, 8, holdThreshold);
    }

    /**
     * Reads state.second directly, so it needs a non-null state.
     */
    public final boolean isPro() {
        return state.second >= 18;
    }

    /**
     * Status -1 also writes -1 into the OpponentEntry's third field before the superclass handles
     * the status.
     */
    public final void setStatus(byte status) {
        if(status == -1)
            state.third = -1;
        super.setStatus(status);
    }

    /**
     * Integer division truncates toward zero before the clamp: value 137 with step 10 gives 130,
     * and -7 with step 5 gives -5. Upper is applied before lower, so lower wins if lower exceeds
     * upper. A step of zero throws ArithmeticException.
     */
    public static int quantizeClamp(int value, int lower, int upper, int step) {
        int quantized = value / step * step;
        if (quantized > upper)
            quantized = upper;
        if (quantized < lower)
            quantized = lower;
        return quantized;
    }

    /**
     * Clears all five planning flags after the superclass reset; resetCounters clears only moved
     * and initialized.
     */
    public final void initialize() {
        super.initialize();
        moved = false;
        initialized = false;
        fleeing = false;
        attacked = false;
        committed = false;
    }

    public void resetCounters() {
        super.resetCounters();
        moved = false;
        initialized = false;
    }

    /**
     * Builds a chance value from a random roll, the hand class and the current slot's health. The
     * stack test, the spread and cutoff rolls and the approachRange and holdRange bands then pick
     * the action written to plan.
     */
    public final void planAction(PokerTable state) {
        BitOps.zero();
        int handEval = HandSolver.encodeCard(HandSolver.classifyHand(bufferB));
        ActionState outgoing = plan;
        int limit = state.getBigBlind();
        int baseRoll;
        // The draw covers 0..2000. The lower half is scaled and has handEval subtracted, while the
        // upper half is shifted down by 1000, scaled and has handEval added, so both halves land
        // around handEval with opposite signs.
        if((baseRoll = MathUtil.randomShort((short) 0, (short) 2000)) < 1000)
            baseRoll = BitOps.subtract(BitOps.divide(10000,BitOps.shiftLeft(baseRoll, 8)),handEval);
        else
            baseRoll = BitOps.add(BitOps.divide(10000,BitOps.shiftLeft(baseRoll - 1000, 8)),handEval);
        // baseRoll is replaced with zero whenever this lessThan test passes.
        if (BitOps.lessThan(BitOps.zero(),baseRoll))
            baseRoll = BitOps.zero();
        BitOps.zero();
        // The current slot's health feeds divisor, which together with bitMask(8) scales baseRoll
        // into chance; bitMask(8) is also the floor of chance.
        int divisor = BitOps.divide(10,BitOps.shiftLeft(state.hand.getCurrentSlot().health, 8));
        divisor = BitOps.add(BitOps.bitMask( 8), divisor);
        int chance = BitOps.scaleShift(divisor, 8, baseRoll );
        if (BitOps.greaterThan( BitOps.bitMask( 8),chance))
            chance = BitOps.bitMask( 8);
        int highChance = 0;
        int lowChance = 0;
        int tradeChance = 0;
        int foldChance = 0;
        int splitChance = 0;
        int callChance = 0;
        boolean done = false;
        int idx = 1;
        // Scans only slots 1..3. Code 2 sets splitChance and foldChance, with later entries
        // overwriting. The first code-4 entry goes to highChance and the second to lowChance, so
        // entries of 40 then 80 give highChance 40 and lowChance 80. With a single code-4 entry
        // lowChance stays 0. Code 1 sets callChance.
        while (idx < 4) {
            ActionState scan = slots[idx];
            byte scanAction = scan.action;
            if (scanAction == 2) {
                splitChance = 1;
                foldChance = scan.amount;
            }
            else if (scanAction == 4) {
                int val = scan.amount;
                if (tradeChance != 0)
                    lowChance = val;
                else
                    highChance = val;
                tradeChance = 1;
            }
            else if (scanAction == 1)
                callChance = 1;
            idx++;
        }
        boolean weak;
        // weak compares the low nibbles of the first two bytes of bufferB, and combo checks either
        // of them for 12.
        if (BitHelper.lowNibble(bufferB[0]) == BitHelper.lowNibble(bufferB[1])) {
            weak = true;
        } else {
            weak = false;
        }
        boolean combo;
        if (BitHelper.lowNibble(bufferB[0]) == 12 || BitHelper.lowNibble(bufferB[1]) == 12) {
            combo = true;
        } else {
            combo = false;
        }
        // Stack test: with limit 20, any count up to 100 takes this branch. It sets done, so the
        // spread and cutoff rolls are skipped.
        if ( count <= limit * 5) {
            // A hand class above 2 without weak or combo acts only when this player is the table's
            // active or opponent unit; any other seat gets action 0.
            if (HandSolver.classifyHand(bufferB) > 2 && !weak && !combo) {
                if (state.activeUnit == this || state.opponentUnit == this) {
                    if (!state.isCounterTurn() && !BitOps.greaterThan(holdRange,chance)) {
                        if (state.activeUnit == this) {
                            outgoing.action = 2;
                            outgoing.amount = foldChance;
                        }
                        else
                            outgoing.action = 1;
                    }
                    else if (tradeChance != 0) {
                        outgoing.action = 4;
                        outgoing.amount = lowChance;
                    }
                    else {
                        outgoing.action = 2;
                        outgoing.amount = foldChance;
                    }
                }
                else
                    outgoing.action = 0;
            }
            else if (tradeChance != 0) {
                outgoing.action = 4;
                outgoing.amount = lowChance;
            }
            else {
                outgoing.action = 2;
                outgoing.amount = foldChance;
            }
            done = true;
        }
        if(!done) {
            int raisePossible;
            // Each flag comes from its own draw against spread or cutoff and is used only by the
            // later branches.
            if (MathUtil.randomShort((short) 0, (short) 1000) <= BitOps.shiftRight(8, BitOps.multiply(1000, spread))) {
                raisePossible = 1;
            } else {
                raisePossible = 0;
            }
            int foldPossible;
            if (MathUtil.randomShort((short) 0, (short) 1000) <= BitOps.shiftRight(8, BitOps.multiply(1000, cutoff))) {
                foldPossible = 1;
            } else {
                foldPossible = 0;
            }
            // By Java precedence this reads ((no raise and class at most 2) or weak or combo) and
            // a passing rollSuccess of chance against pressure.
            if ((raisePossible == 0 && HandSolver.classifyHand(bufferB) <= 2 || weak || combo) && rollSuccess(chance, pressure)) {
                if (tradeChance != 0) {
                    outgoing.action = 4;
                    outgoing.amount = lowChance;
                }
                else {
                    outgoing.action = 2;
                    outgoing.amount = foldChance;
                }
                done = true;
            }
            if (!done) {
                // chance is tested against approachRange first and then holdRange; anything left
                // goes to the computed bet below.
                if (BitOps.lessThan(approachRange,chance)) {
                    if (state.opponentUnit == this && !state.isCounterTurn())
                        outgoing.action = 1;
                    else if (foldPossible != 0) {
                        if (foldChance <= 5 * limit) {
                            outgoing.action = 2;
                            outgoing.amount = foldChance;
                        }
                        else
                            outgoing.action = 0;
                    }
                    else
                        outgoing.action = 0;
                }
                else if (BitOps.lessThan(holdRange,chance)) {
                    if (callChance != 0)
                        outgoing.action = 1;
                    else if (foldPossible != 0) {
                        if (foldChance <= 5 * limit) {
                            outgoing.action = 2;
                            outgoing.amount = foldChance;
                        }
                        else
                            outgoing.action = 0;
                    }
                    else if (state.isCounterTurn())
                        outgoing.action = 0;
                    else {
                        outgoing.action = 2;
                        outgoing.amount = foldChance;
                    }
                }
                else {
                    // With limit 20, actLim is 600. raiseWeight comes from holdRange and chance,
                    // and tmpRaise applies scaleShift with raiseWeight four more times before
                    // being weighted by actLim / 2.
                    int actLim = limit * 30;
                    BitOps.zero();
                    BitOps.zero();
                    BitOps.zero();
                    BitOps.zero();
                    int range = BitOps.subtract(holdRange,chance);
                    int raiseThreshold = BitOps.shiftLeft(1, 8);
                    int rangeRatio = BitOps.subtract(holdRange,raiseThreshold);
                    int raiseWeight = BitOps.divShifted(rangeRatio,8,range);
                    int tmpRaise = raiseWeight;
                    int rIdx = 0;
                    while (rIdx < 4) {
                        tmpRaise = BitOps.scaleShift(raiseWeight, 8, tmpRaise);
                        rIdx++;
                    }
                    tmpRaise = BitOps.multiply(actLim / 2,tmpRaise);
                    int raiseBias = BitOps.add(BitOps.multiply(actLim, BitOps.scaleShift(sharpness, 8, raiseWeight)),tmpRaise);
                    // raiseBias adds the sharpness term, tmpRaise and the shifted limit, and is
                    // raised to shiftLeft(actLim, 8) when the greaterThan check passes.
                    raiseBias = BitOps.add(BitOps.shiftLeft(limit, 8),raiseBias);
                    if (BitOps.greaterThan(BitOps.shiftLeft(actLim, 8),raiseBias))
                        raiseBias = BitOps.shiftLeft(actLim, 8);
                    BitOps.zero();
                    int foldScore;
                    if (callChance != 0)
                        foldScore = BitOps.shiftLeft(limit, 8);
                    else
                        foldScore = BitOps.shiftLeft(foldChance, 8);
                    BitOps.zero();
                    // Without a code-4 entry, ownAction holds the shiftLeft(-1, 8) sentinel that
                    // the equalTo branch below checks for.
                    int ownAction;
                    if (tradeChance != 0)
                        ownAction = BitOps.shiftLeft(highChance - delta, 8);
                    else
                        ownAction = BitOps.shiftLeft(-1, 8);
                    // foldScore is compared against raiseBias, first at full size and then halved.
                    if (BitOps.lessThan(foldScore,raiseBias)) {
                        foldScore = BitOps.divide(2,foldScore);
                        if (BitOps.lessThan(foldScore,raiseBias))
                            outgoing.action = 0;
                        else {
                            outgoing.action = 2;
                            outgoing.amount = foldChance;
                        }
                    }
                    else if (BitOps.lessThan(ownAction,raiseBias)) {
                        BitOps.zero();
                        // foldScore is moved by half its distance to ownAction before the second
                        // comparison.
                        foldScore = BitOps.add(foldScore,BitOps.divide(2,BitOps.subtract(foldScore,ownAction)));
                        if (BitOps.lessThan(foldScore,raiseBias)) {
                            if (callChance != 0)
                                outgoing.action = 1;
                            else {
                                outgoing.action = 2;
                                outgoing.amount = foldChance;
                            }
                        }
                        else{
                            if ( raisePossible != 0) {
                                outgoing.action = 2;
                                outgoing.amount = foldChance;
                            }
                            else {
                                outgoing.action = 4;
                                outgoing.amount = highChance;
                            }
                        }
                    }
                    else if (BitOps.equalTo(BitOps.shiftLeft(-1, 8),ownAction)) {
                        outgoing.action = 2;
                        outgoing.amount = foldChance;
                    }
                    else if ( raisePossible != 0) {
                        if (callChance != 0)
                            outgoing.action = 1;
                        else {
                            outgoing.action = 2;
                            outgoing.amount = foldChance;
                        }
                    }
                    else {
                        outgoing.action = 4;
                        // delta is added to raiseBias, which is then clamped between lowChance and
                        // highChance. Inside that range it is divided by 10, aligned with
                        // alignDown(8), multiplied by 10 and clamped again before being shifted
                        // down by 8 into the amount.
                        raiseBias = BitOps.add(BitOps.shiftLeft(delta, 8),raiseBias);
                        if (BitOps.greaterThan(BitOps.shiftLeft(lowChance, 8),raiseBias))
                            outgoing.amount = lowChance;
                        else if (BitOps.lessThan(BitOps.shiftLeft(highChance, 8),raiseBias))
                            outgoing.amount = highChance;
                        else {
                            raiseBias = BitOps.multiply(10,BitOps.alignDown(8,BitOps.divide(10,raiseBias)));
                            if (BitOps.greaterThan(BitOps.shiftLeft(lowChance, 8),raiseBias))
                                outgoing.amount = lowChance;
                            else if (BitOps.lessThan(BitOps.shiftLeft(highChance, 8),raiseBias))
                                outgoing.amount = highChance;
                            else
                                outgoing.amount = BitOps.shiftRight(8,raiseBias);
                        }
                    }
                }
                // Only the band branches reach here: a hand of class 2 or lower that ended in
                // action 0 switches to code 2 when a code-2 entry was seen, or to code 1 when a
                // code-1 entry was seen.
                if (outgoing.action == 0 && HandSolver.classifyHand(bufferB) <= 2) {
                    if (splitChance != 0) {
                        outgoing.action = 2;
                        outgoing.amount = foldChance;
                    }
                    else if ( callChance != 0)
                        outgoing.action = 1;
                }
            }
        }
        // Every path ends here, including the stack branch and the early rollSuccess branch.
        finishPlan();
    }

    /**
     * The slot comes from mapCode of the phase and must be 0..2 to index the arrays.
     */
    public final void planMove(PokerTable battleState) {
        byte slot = PokerTable.mapCode(battleState.turnPhase);
        ActionState target = plan;
        int timeLimit = battleState.getBigBlind();
        int prev;
        // On the first call after a reset, primaryValues[slot] is run through scaleShift with its
        // starting value getStepCount() - 2 times: twice for a step count of 4, and not at all for
        // 2 or fewer.
        if (!initialized) {
            BitOps.zero();
            prev = primaryValues[slot];
            int step = 0;
            while (step < battleState.getStepCount() - 2) {
                primaryValues[slot] = BitOps.scaleShift(prev,8,primaryValues[slot] );
                step++;
            }
            initialized = true;
        }
        // Uses the same formula as getProgress; slotValues[slot] may be overwritten further on and
        // is put back at the end.
        if (BitOps.atLeast(BitOps.zero(),secondaryValues[slot]))
            slotValues[slot] = BitOps.add(BitOps.scaleShift(secondaryValues[slot], 8, BitOps.subtract(primaryValues[slot],BitOps.shiftLeft(1, 8))), primaryValues[slot]);
        else
            slotValues[slot] = primaryValues[slot];
        prev = 0;
        int next = 0;
        boolean first = false;
        int threat = 0;
        int idx = 1;
        // A code-2 entry sets threat, with later ones overwriting. The first code-3 or code-4
        // entry goes to prev and the second to next, so with a single entry next stays 0. first
        // records that at least one was seen.
        while (idx < 4) {
            ActionState scan = slots[idx];
            byte action = scan.action;
            if (action == 2)
                threat = scan.amount;
            else if (action == 3 || action == 4) {
                int tmp = scan.amount;
                if ( first)
                    next = tmp;
                else
                    prev = tmp;
                first = true;
            }
            idx++;
        }
        boolean endgame;
        // This is the same count <= 5 * limit test that planAction uses.
        if ( count <= timeLimit * 5) {
            endgame = true;
        } else {
            endgame = false;
        }
        Hand hand = battleState.hand;
        boolean usedAction = false;
        boolean strongHand = false;
        BitOps.zero();
        int savedSlot = slotValues[slot];
        BitOps.zero();
        int handVal = HandEvaluator.computeDrawValue(hand.visible,hand.index);
        // Runs at most once per reset and never in the endgame. It fixes the slot value to a
        // constant for this call and rolls strongHand against baseChance scaled by the draw value.
        if (canEngage(handVal,slot,battleState.getStepCount() - 1) && !moved && !endgame) {
            usedAction = true;
            moved = true;
            slotValues[slot] = BitOps.shiftLeft(800, 8);
            slotValues[slot] = BitOps.divide(1000,slotValues[slot]);
            strongHand = MathUtil.randomShort((short) 0, (short) 1000) <= BitOps.shiftRight(8, BitOps.multiply(1000, BitOps.scaleShift(baseChance, 8, handVal)));
        }
        else if (!(this.attacked || this.fleeing) && !committed) {
            if (checkCooldown(slot)) {
                if (battleState.isCounterTurn())
                    committed = true;
                else if (MathUtil.randomShort((short) 0, (short) 1000) < 500)
                    this.fleeing = true;
                else
                    committed = true;
            }
        }
        // Each flag survives only while the slot value passes the holdThreshold check and the slot
        // is below 2.
        if (this.fleeing) {
            this.fleeing = BitOps.atLeast(holdThreshold,slotValues[slot]) && slot < 2;
        }
        if (committed) {
            committed = BitOps.atLeast(holdThreshold,slotValues[slot]) && slot < 2;
        }
        int handScore = hand.cappedValue(this);
        if (battleState.isCounterTurn()) {
            // Without code-3 or code-4 entries, or when committed, the result is action 2 with
            // threat. checkPursuit runs once, and in the endgame it also needs threat to equal
            // count.
            if ( !first || committed) {
                if (( !endgame && checkPursuit(threat,handScore,slot)) || (endgame && checkPursuit(threat,handScore,slot) && threat == count) || committed) {
                    target.action = 2;
                    target.amount = threat;
                }
                else
                    target.action = 0;
            }
            else {
                // Action 4 needs delta of 0 and either a passing checkRetreat or the engage
                // branch. A flee turns into attacked here.
                if ((checkRetreat(threat,handScore,slot) || usedAction) && delta == 0) {
                    if (this.fleeing) {
                        this.fleeing = false;
                        this.attacked = true;
                    }
                    target.action = 4;
                    // The computed amount is the hand score scaled by the slot value and twice
                    // tempo, plus delta. With prev 20, next 200 and a small blind of 10, a result
                    // of 137 becomes 130, while values outside that range snap to prev or next.
                    if ( !strongHand && !endgame && !rollSuccess(slotValues[slot],baseChance)) {
                        BitOps.zero();
                        int weight = BitOps.multiply(2,tempo);
                        int roll = BitOps.shiftLeft(handScore, 8);
                        roll = BitOps.scaleShift(slotValues[slot],8,roll);
                        roll = BitOps.scaleShift(weight,8,roll);
                        roll = BitOps.shiftRight(8,roll );
                        roll = roll + delta;
                        if (roll < prev)
                            roll = prev;
                        else if (roll > next)
                            roll = next;
                        else
                            roll = quantizeClamp(roll,prev,next,battleState.getSmallBlind());
                        target.amount = roll;
                    }
                    else
                        target.amount = next;
                }
                else if (checkPursuit(threat,handScore,slot) && !endgame) {
                    target.action = 2;
                    target.amount = threat;
                }
                else
                    target.action = 0;
                // fleeing is cleared on every counter turn that has code-3 or code-4 entries.
                this.fleeing = false;
            }
        }
        else if (this.fleeing)
            target.action = 1;
        else if (committed) {
            // The committed amount scales the hand score by a fixed weight, then clamps and
            // quantizes it like the counter-turn amount.
            target.action = 3;
            BitOps.zero();
            int attackWeight = BitOps.divide(100,BitOps.shiftLeft(15, 8));
            int attackValue = BitOps.shiftLeft(handScore, 8);
            attackValue = BitOps.scaleShift(attackWeight,8,attackValue );
            attackValue = BitOps.shiftRight(8,attackValue );
            if (attackValue < prev)
                attackValue = prev;
            else if (attackValue > next)
                attackValue = next;
            else
                attackValue = quantizeClamp(attackValue,prev,next,battleState.getSmallBlind());
            target.amount = attackValue;
        }
        else if (!checkLimit(slot) && !usedAction) {
            // As attacker, a draw below 400 gives action 3 with a fifth of the hand score (450
            // becomes 90), quantized and clamped between prev and next; otherwise the result is
            // action 1.
            short coinFlip = MathUtil.randomShort((short) 0, (short) 1000);
            if (battleState.attacker == this && coinFlip < 400) {
                target.amount = quantizeClamp(handScore * 200 / 1000, prev, next, battleState.getSmallBlind());
                target.action = 3;
            }
            else
                target.action = 1;
        }
        else {
            target.action = 3;
            // Uses next directly for a strong hand, a passing roll or the endgame; otherwise it
            // uses tempo once rather than doubled.
            if ( strongHand || rollSuccess(slotValues[slot],baseChance) || endgame)
                target.amount = next;
            else {
                int attackValue = BitOps.shiftLeft(handScore, 8);
                attackValue = BitOps.scaleShift(slotValues[slot],8,attackValue );
                attackValue = BitOps.scaleShift(tempo,8,attackValue );
                attackValue = BitOps.shiftRight(8,attackValue );
                if (attackValue < prev)
                    attackValue = prev;
                else if (attackValue > next)
                    attackValue = next;
                else
                    attackValue = quantizeClamp(attackValue,prev,next,battleState.getSmallBlind());
                target.amount = attackValue;
            }
        }
        // Restores the slot value so the override from the engage branch does not carry into later
        // calls.
        slotValues[slot] = savedSlot;
        finishPlan();
    }

    /**
     * Turns codes 2, 3 and 4 into code 5 when count minus the amount reaches zero, with delta
     * credited back for code 4. For example, count 100, code 4, amount 120 and delta 20 gives 0.
     * count 100, code 2, amount 120 and delta 20 gives -20, which plus delta is 0.
     */
    public final void finishPlan() {
        byte action = plan.action;
        if (action == 2 || action == 3 || action == 4) {
            int bonus = 0;
            if (action == 4)
                bonus = delta;
            int leftover = count - (plan.amount - bonus);
            if (leftover + delta == 0 || leftover == 0)
                plan.action = 5;
        }
    }

    /**
     * Reloads the tuning values from the resource slot after the superclass has read the stream,
     * using whatever state holds at that point.
     */
    public void readFrom(BinaryStream stream) {
        super.readFrom(stream);
        loadFromTable();
    }

    /**
     * Writes nothing beyond the superclass data; readFrom rebuilds the tuning values through
     * loadFromTable instead.
     */
    public void writeTo(BinaryStream stream) {
        super.writeTo(stream);
    }

    /**
     * Passes false, so the tuning values are loaded right away.
     */
    public AiPlayer(OpponentEntry inState) {
        this(inState, false);
    }
}
