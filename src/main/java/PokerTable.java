/**
 * Runs a hold'em hand on top of BettingRound, using turnPhase as the stage. The phases are 1
 * blinds, 3 pre-flop betting, 4 after it, 5 and 6 flop, 7 and 8 turn, 9 and 10 river, 11 settled
 * early and 12 game over. Each deal method sets its phase and calls startRound. advancePhase
 * applies the current player's chosen action to the pot and the bet fields, then moves on.
 * prepareActions fills the next player's four action slots. endRound closes the betting and lets
 * advanceStage move the phase on. Blinds and starting stacks come from turnTimer; the hand, the
 * busted list and the bet fields are shared with BettingRound.
 */
public final class PokerTable extends BettingRound {
    public byte turnPhase;
    public boolean started;
    /**
     * Player who posts the small blind, chosen in rotateDealer.
     */
    public PokerPlayer activeUnit;
    /**
     * Player who posts the big blind.
     */
    public PokerPlayer opponentUnit;
    public BlindSchedule turnTimer;
    public OpponentLineup selection;
    /**
     * Eight labels filled by loadActionNames; null before it runs and after dispose.
     */
    public ByteString[] actionNames = null;

    public static PokerTable currentInstance() {
        return GameApp.getInstance2().getTableSession().renderer;
    }

    public PokerTable() {
        turnTimer = new BlindSchedule();
        turnPhase = 0;
        hand = new Hand();
        selection = new OpponentLineup();
    }

    public final void loadActionNames() {
        ResourceSlot slot = ResourceManager.getSlot(1114146);
        SaveReader bytes = slot.source;
        actionNames = new ByteString[8];
        for (int i = 0; i < 8; i++) {
            // Reads script values 33 to 40; the slot is released once all of them are read.
            actionNames[i] = ByteString.cast(bytes.getValue(33 + i));
        }
        ResourceManager.releaseSlot(slot);
    }

    public final void startGame() {
        super.startGame();
        hand.resetAll();
        started = false;
        turnPhase = 0;
        hand.recomputeSlots();
        // Picks a random seat between 0 and slotCount − 1 as the first dealer.
        byte idx = (byte) MathUtil.randomShort((short) 0, (short) (hand.slotCount - 1));
        dealer = hand.getSlot(idx);
        hand.reset();
    }

    public final void startHand() {
        super.startHand();
        turnPhase = 0;
        busted.clear();
        minRaise = 0;
        currentBet = 0;
        raiseBase = 0;
        roundOver = false;
        rotateDealer();
        if (!started) {
            // started latches true the first time hand.isFinished reports true, and stays true
            // until startGame.
            started = hand.isFinished();
        }
    }

    public final void clearTimer() {
        turnTimer.reset();
    }

    // Maps an action type to its index, or -1 when it has none.
    public static byte mapCode(byte code) {
        // countItems passes turnPhase here: 5 gives 0, 7 gives 1, 9 gives 2, and every other value
        // gives -1.
        switch (code) {
            case 5:
                return 0;
            case 7:
                return 1;
            case 9:
                return 2;
            default:
                return -1;
        }
    }

    public final void beginTurn() {
        turnPhase = 1;
        ActionState action = new ActionState();
        action.action = 6;
        // A short stack posts all it has: 30 chips against a small blind of 50 posts 30.
        if (activeUnit.count < turnTimer.getSmallBlind()) {
            action.amount = activeUnit.count;
        } else {
            action.amount = turnTimer.getSmallBlind();
        }
        // Each blind is set as the player's current action and goes through advancePhase like any
        // bet.
        activeUnit.getCurrent().copyFrom(action);
        setCurrent(activeUnit);
        advancePhase();
        action.action = 7;
        if (opponentUnit.count < turnTimer.getBigBlind()) {
            action.amount = opponentUnit.count;
        } else {
            action.amount = turnTimer.getBigBlind();
        }
        opponentUnit.getCurrent().copyFrom(action);
        setCurrent(opponentUnit);
        advancePhase();
        // Pre-flop betting (phase 3) opens only if canContinue still holds after both blinds; the
        // round closes if it fails right after startRound.
        if (canContinue()) {
            turnPhase = 3;
            startRound();
            if (!canContinue()) {
                endRound();
            }
        }
    }

    public final void advancePhase() {
        // savedType is the action being applied: 0 fold, 1 check, 2 call, 3 and 4 bets and raises
        // as offered by prepareActions, 6 and 7 blinds. Code 5 is handled like 3 and 4.
        byte savedType = currentUnit.getCurrent().action;
        boolean lost = false;
        // 25 stands for no sound
        int sound = 25;
        // Fold, check and unknown codes break out of this block and pay no chips. Every other case
        // falls out of the switch into the chip commit below it.
        commit: {
            switch (savedType) {
                case 0:
                    sound = 16;
                    currentUnit.setStatus((byte) 2);
                    if (currentUnit.isHuman()) {
                        GameApp.getInstance2().getPlayerStats().recordFold();
                    }
                    break commit;
                case 1:
                    sound = 15;
                    break commit;
                case 2:
                case 6:
                case 7:
                    break;
                case 3:
                case 4:
                case 5: {
                    // An amount that does not exceed the current bet is flagged lost. It skips the
                    // raise bookkeeping and is paid in full, without subtracting delta.
                    if (currentBet >= currentUnit.getCurrent().amount) {
                        lost = true;
                        break;
                    }
                    closingUnit = findClosingUnit();
                    // fullPos is the size the next raise must reach. With the bet at 100 and a
                    // raise to 250, 2 × 250 − 100 = 400, which replaces minRaise when it is at
                    // least as large.
                    int fullPos = 2 * currentUnit.getCurrent().amount - currentBet;
                    // A raise counts as full when it moves at least halfPos beyond raiseBase.
                    // minRaise 400 and raiseBase 250 give (400 + 1 − 250) / 2 = 75.
                    int halfPos = (minRaise + 1 - raiseBase) / 2;
                    int traveled = currentUnit.getCurrent().amount - raiseBase;
                    currentBet = currentUnit.getCurrent().amount;
                    if (pendingUnit != null) {
                        markAggressor(pendingUnit);
                        pendingUnit = null;
                        hand.recomputeSlots();
                    }
                    if (traveled >= halfPos) {
                        blockingUnit = null;
                        if (fullPos >= minRaise) {
                            minRaise = fullPos;
                        }
                        raiseBase = currentBet;
                    } else if (blockingUnit == null) {
                        blockingUnit = findNextActive();
                    }
                    markAggressor(currentUnit);
                    break;
                }
                default:
                    break commit;
            }
            sound = 17;
            // Chips paid now: a call's amount is already the difference, while a bet or blind pays
            // its total minus delta, the chips already in. Raising to 300 with 100 in pays 200.
            int pos = currentUnit.getCurrent().amount;
            if (currentUnit.getCurrent().action != 2 && !lost) {
                pos -= currentUnit.delta;
            }
            hand.addValue((int) hand.indexOf(currentUnit), pos);
            currentUnit.subtractCount(pos);
            // When paying leaves the player at status 4, the next active player is held as
            // pendingUnit. After a call, a blind or a lost amount it is marked aggressor at once;
            // otherwise the next full bet marks it.
            if (currentUnit.status == 4) {
                pendingUnit = findNextActive();
                if (savedType == 2 || lost || savedType == 7 || savedType == 6) {
                    hand.recomputeSlots();
                    markAggressor(pendingUnit);
                    pendingUnit = null;
                }
            }
            // After the big blind the round's bet equals the big blind and the minimum raise is
            // twice that: a blind of 50 gives 100.
            if (savedType == 7) {
                currentBet = turnTimer.getBigBlind();
                raiseBase = currentBet;
                minRaise = currentBet * 2;
            }
        }
        if (25 != sound) {
            GameApp.getInstance2().getEffectPlayer().stopAndPlayIfIdle(sound);
        }
        if (!currentUnit.isHuman() && (currentUnit.status == 2 || currentUnit.status == 4)) {
            ((AiPlayer) currentUnit).ready = false;
        }
        // A fold, check, call or lost amount by closingUnit ends the round. Otherwise the next
        // player is prepared, and the round also ends when no one is left or canContinue fails;
        // that last check is skipped after a small blind (6).
        if (currentUnit == closingUnit && (savedType == 2 || lost || savedType == 1 || savedType == 0)) {
            endRound();
        }
        if (!roundOver && !advanceToNext()) {
            endRound();
        }
        if (savedType != 6 && !roundOver && !canContinue()) {
            endRound();
        }
    }

    public final void endTurn() {
        int count = hand.slotCount;
        for (byte i = 0; i < count; i++) {
            PokerPlayer unit = hand.getSlot(i);
            // Only players with an active status have their buffers reset.
            if (unit.isActiveStatus()) {
                unit.resetBuffers();
            }
        }
        GameApp.getInstance2().getPlayerStats().recordHandDealt();
    }

    private void rotateDealer() {
        PokerPlayer prev = opponentUnit;
        setCurrent(dealer);
        dealer = nextUnit();
        setCurrent(dealer);
        activeUnit = nextUnit();
        setCurrent(activeUnit);
        opponentUnit = nextUnit();
        // With two players the seat after the small blind is the dealer again, so the dealer posts
        // the small blind and the other player the big blind.
        if (dealer == opponentUnit) {
            currentUnit = dealer;
            opponentUnit = nextUnit();
            activeUnit = dealer;
        }
        // If the big blind did not move, it is taken again as the player after activeUnit.
        if (prev == opponentUnit) {
            opponentUnit = dealer;
            opponentUnit = activeUnit;
            currentUnit = opponentUnit;
            opponentUnit = nextUnit();
        }
    }

    public final void collectBusted() {
        busted.clear();
        int count = hand.slotCount;
        for (short i = 0; i < count; i++) {
            PokerPlayer unit = hand.getSlot((byte) i);
            // Collects players with no chips whose status is not 0; peekBusted and popBusted then
            // use the list as a stack, taking from its end.
            if (unit.count == 0 && unit.status != 0) {
                busted.add(unit);
            }
        }
    }

    public final void finishGame() {
        turnTimer.advance();
        GameApp.getInstance2().getPlayerStats().recordPotWon();
        hand.reset();
        turnPhase = 12;
    }

    private void startRound() {
        minRaise = 0;
        currentBet = 0;
        raiseBase = 0;
        roundOver = false;
        markAggressor(null);
        blockingUnit = null;
        // Pre-flop the bet starts at the big blind, and play opens with the player after the big
        // blind.
        if (turnPhase == 3) {
            minRaise = turnTimer.getBigBlind() * 2;
            currentBet = turnTimer.getBigBlind();
            setCurrent(opponentUnit);
            setCurrent(nextUnit());
            closingUnit = findClosingUnit();
        } else {
            // On later streets play opens after the dealer. closingUnit is found from the seat
            // after the dealer, then the current player returns to the dealer so that
            // advanceToNext moves to and prepares the first player after it.
            hand.tickAll();
            setCurrent(hand.getNextSlot(dealer));
            closingUnit = findClosingUnit();
            setCurrent(dealer);
            if (!advanceToNext()) {
                endRound();
            }
        }
    }

    public final void dealTurn() {
        hand.update();
        turnPhase = 7;
        startRound();
        if (!canContinue()) {
            endRound();
        }
    }

    public final void dealFlop() {
        // The flop deals three community cards; the turn and the river deal one each.
        for (int i = 0; i < 3; i++) {
            hand.update();
        }
        GameApp.getInstance2().getPlayerStats().recordFlopSeen();
        turnPhase = 5;
        startRound();
        if (!canContinue()) {
            endRound();
        }
    }

    public final void dealRiver() {
        hand.update();
        GameApp.getInstance2().getPlayerStats().recordRiverSeen();
        turnPhase = 9;
        startRound();
        if (!canContinue()) {
            endRound();
        }
    }

    private void endRound() {
        roundOver = true;
        hand.balanceValues();
        advanceStage();
    }

    private boolean advanceToNext() {
        PokerPlayer sel = nextUnit();
        // nextUnit giving back the current player means no one else can act; the caller then ends
        // the round.
        if (currentUnit == sel) {
            return false;
        }
        setCurrent(sel);
        prepareActions();
        return true;
    }

    public final void dispose() {
        super.dispose();
        clearActionNames();
        activeUnit = null;
        opponentUnit = null;
        if (hand != null) {
            hand.release();
            hand = null;
            hand = null;
        }
        if (selection != null) {
            selection = null;
        }
    }

    private void advanceStage() {
        // Only the betting phases 1, 3, 5, 7 and 9 and the river phase 10 move on; any other phase
        // is left as it is.
        if (turnPhase != 3 && turnPhase != 1 && turnPhase != 5 && turnPhase != 7 && turnPhase != 9 && turnPhase != 10) {
            return;
        }
        // A settled hand jumps to phase 11 from any of these phases.
        if (isSettled()) {
            hand.recomputeSlots();
            turnPhase = 11;
            hand.onStart();
        } else {
            switch (turnPhase) {
                case 1:
                    // If the blinds already closed the round, pre-flop betting is skipped.
                    if (roundOver) {
                        turnPhase = 4;
                    } else {
                        turnPhase = 3;
                    }
                    break;
                case 3:
                    turnPhase = 4;
                    break;
                case 5:
                    turnPhase = 6;
                    break;
                case 7:
                    turnPhase = 8;
                    break;
                case 9:
                    hand.recomputeSlots();
                    turnPhase = 10;
                    hand.onStart();
                    // Computes each contender's checksum and keeps the winner's as winningValue.
                    payWinners();
                    winningValue = getWinner().checksum;
                    break;
                case 10:
                    payWinners();
                    break;
            }
        }
    }

    public final int getBigBlind() {
        return turnTimer.getBigBlind();
    }

    public final int getSmallBlind() {
        return turnTimer.getSmallBlind();
    }

    // Betting is over with cards still to come and all-in players: the hands are shown now.
    public final boolean checkTransition() {
        return (turnPhase == 4 || turnPhase == 6 || turnPhase == 8) && isForced() && !hand.allSlotsFlagged();
    }

    // The player has won this table and the tournament goes on to its next stage.
    public final boolean isReady() {
        GameSetup settings = GameApp.getInstance2().getSettings();
        return settings.isMode2() && settings.counter < 3 && isLocked() && hand.getCurrentSlot().count > 0;
    }

    // The first street (0 flop .. 2 river) HandSolver rates the players' cards on: the one being
    // bet on; before the flop and between betting rounds 0, all three.
    public final int countItems(AiPlayerList list) {
        byte street = mapCode(turnPhase);
        // A list of fewer than two players also gives 0.
        if (list.size() < 2 || street == -1) {
            return 0;
        }
        return street;
    }

    public final void attach(SeatPanels target) {
        selection.refillEmptySeats(hand, target);
    }

    public final void detach() {
        selection.seatOpponents(hand);
    }

    public final void assignAmount(byte itemId) {
        int amount = GameApp.getInstance2().getCareer().pendingAmount;
        // A pendingAmount of -1 or less means no amount is set, so the schedule's starting stack
        // is used.
        hand.resetSlot(itemId, amount <= -1 ? turnTimer.getStartingStack() : amount);
    }

    public final void popBusted() {
        if (busted.size() != 0) {
            busted.removeAt(busted.size() - 1);
        }
    }

    public final PokerPlayer peekBusted() {
        if (busted.size() == 0) {
            return null;
        }
        return busted.get(busted.size() - 1);
    }

    public final boolean isTimerRunning() {
        return turnTimer.changed;
    }

    public final int getBaseAmount() {
        return turnTimer.getStartingStack();
    }

    public final OpponentEntry getSelected() {
        return selection.getExtraOpponent();
    }

    /**
     * index must be 0 to 7, and loadActionNames must have run first.
     */
    public final ByteString getActionName(byte index) {
        return actionNames[index];
    }

    public final void clearActionNames() {
        actionNames = null;
    }

    private void prepareActions() {
        if (turnPhase != 1 && turnPhase != 3 && turnPhase != 5 && turnPhase != 7 && turnPhase != 9) {
            return;
        }
        ActionState[] moves = currentUnit.slots;
        currentUnit.clearSlots();
        int moveDistance = currentUnit.count;
        moves[0].action = 0;
        // With no bet to face, the options are fold, check, a bet capped by the schedule, or the
        // whole stack.
        if (currentBet == 0) {
            moves[1].action = 1;
            moves[1].amount = 0;
            moves[2].action = 3;
            moves[2].amount = turnTimer.cappedCount(moveDistance);
            moves[3].action = 3;
            moves[3].amount = moveDistance;
            return;
        }
        // Pre-flop, the big blind facing only its own blind may check.
        if (turnPhase == 3 && currentUnit == opponentUnit && currentBet == opponentUnit.delta) {
            moves[1].action = 1;
        } else {
            moves[1].action = 2;
            // A call costs the gap to the bet, capped at the stack: a bet of 100 with 40 in costs
            // 60, or 50 if only 50 chips are left.
            int range = currentBet - currentUnit.delta;
            if (range > moveDistance) {
                range = moveDistance;
            }
            moves[1].amount = range;
        }
        // Raises are offered only when the player can put in more than the bet and more than one
        // seat counts as kind 1.
        if (currentUnit.count + currentUnit.delta > currentBet && hand.countKind((byte) 1) > 1) {
            boolean secondUsable = true;
            // Raising is withheld when this player is blockingUnit, or when findNextActive's seat
            // comes before blockingUnit's seat on a forward walk from this player.
            if (blockingUnit != null) {
                byte secondSlot = hand.indexOf(blockingUnit);
                byte thirdSlot = hand.indexOf(findNextActive());
                byte startSlot = hand.indexOf(currentUnit);
                int slot = startSlot;
                int count = hand.slotCount;
                for (int step = 0; step < count; step++) {
                    if (startSlot == secondSlot) {
                        secondUsable = false;
                        break;
                    }
                    slot = (slot + 1) % count;
                    if (slot == thirdSlot) {
                        secondUsable = false;
                        break;
                    }
                    if (slot == secondSlot) {
                        break;
                    }
                }
            }
            if (secondUsable) {
                moves[2].action = 4;
                // The minimum raise is minRaise, or the stack plus the chips already in when that
                // is smaller. The fourth option is all-in: a stack of 300 with 50 in gives 350.
                int secondRange = minRaise;
                if (secondRange > moveDistance + currentUnit.delta) {
                    secondRange = moveDistance + currentUnit.delta;
                }
                moves[2].amount = secondRange;
                int thirdRange = moveDistance + currentUnit.delta;
                moves[3].action = 4;
                moves[3].amount = thirdRange;
            }
        }
    }

    private void payWinners() {
        int count = hand.slotCount;
        for (int i = 0; i < count; i++) {
            // Players at status 2 (folded) or status 0 get no checksum.
            if (hand.getSlot((byte) i).status != 2 && hand.getSlot((byte) i).status != 0) {
                hand.getSlot((byte) i).computeChecksum(hand.toBytes());
            }
        }
    }

    public final PokerPlayer getWinner() {
        return hand.getWinner();
    }

    /**
     * Fields must be read in the order write writes them: hand, lineup, base fields, schedule
     * tick, started, phase, then the two blind seats.
     */
    public final void read(BinaryStream data) {
        hand.readState(data);
        selection.loadLineup(data, hand);
        super.read(data);
        turnTimer.resetTo(data.readInt());
        started = data.readByte() != 0;
        turnPhase = data.readByte();
        // Seats are stored as hand indexes.
        activeUnit = hand.getSlot(data.readByte());
        opponentUnit = hand.getSlot(data.readByte());
    }

    public final void write(BinaryStream data) {
        hand.writeState(data);
        selection.saveLineup(data);
        super.write(data);
        data.writeInt(turnTimer.tick);
        data.writeByte((byte) (started ? 1 : 0));
        data.writeByte(turnPhase);
        data.writeByte(hand.indexOf(activeUnit));
        data.writeByte(hand.indexOf(opponentUnit));
    }
}
