public final class BattleState extends TreeCursor {
    public byte turnPhase;
    public boolean started;
    public Track activeUnit;
    public Track opponentUnit;
    public ResourceTicker turnTimer;
    public TileLayout selection;
    public GameString[] tiles = null;

    public static BattleState currentInstance() {
        return GameApp.getInstance2().getScores().current;
    }

    public BattleState() {
        turnTimer = new ResourceTicker();
        turnPhase = 0;
        hand = new Hand();
        selection = new TileLayout();
    }

    public final void loadTiles() {
        ResourceSlot slot = ResourceManager.acquire(1114146);
        ByteString bytes = slot.data;
        tiles = new GameString[8];
        for (int i = 0; i < 8; i++) {
            tiles[i] = GameString.from(bytes.getEntry(33 + i));
        }
        ResourceManager.release(slot);
    }

    public final void startGame() {
        super.startGame();
        hand.resetAll();
        started = false;
        turnPhase = 0;
        hand.settleBets();
        byte idx = (byte) MathUtil.randomRange((short) 0, (short) (hand.count - 1));
        dealer = hand.get(idx);
        hand.clear();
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
            started = hand.isStarted();
        }
    }

    public final void clearTimer() {
        turnTimer.reset();
    }

    // Maps an action type to its index, or -1 when it has none.
    public static byte mapCode(byte code) {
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
        Action action = new Action();
        action.type = 6;
        if (activeUnit.chips < turnTimer.getSmallBlind()) {
            action.amount = activeUnit.chips;
        } else {
            action.amount = turnTimer.getSmallBlind();
        }
        activeUnit.perform(action);
        setCurrent(activeUnit);
        advancePhase();
        action.type = 7;
        if (opponentUnit.chips < turnTimer.getBigBlind()) {
            action.amount = opponentUnit.chips;
        } else {
            action.amount = turnTimer.getBigBlind();
        }
        opponentUnit.perform(action);
        setCurrent(opponentUnit);
        advancePhase();
        if (canContinue()) {
            turnPhase = 3;
            startRound();
            if (!canContinue()) {
                endRound();
            }
        }
    }

    public final void advancePhase() {
        byte savedType = currentUnit.lastAction().type;
        boolean lost = false;
        // 25 stands for no sound
        int sound = 25;
        commit: {
            switch (savedType) {
                case 0:
                    sound = 16;
                    currentUnit.setState((byte) 2);
                    if (currentUnit.isLocal()) {
                        GameApp.getInstance2().getStats().countFold();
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
                    if (currentBet >= currentUnit.lastAction().amount) {
                        lost = true;
                        break;
                    }
                    closingUnit = findClosingUnit();
                    int fullPos = 2 * currentUnit.lastAction().amount - currentBet;
                    int halfPos = (minRaise + 1 - raiseBase) / 2;
                    int traveled = currentUnit.lastAction().amount - raiseBase;
                    currentBet = currentUnit.lastAction().amount;
                    if (pendingUnit != null) {
                        markAggressor(pendingUnit);
                        pendingUnit = null;
                        hand.collectBets();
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
            int pos = currentUnit.lastAction().amount;
            if (currentUnit.lastAction().type != 2 && !lost) {
                pos -= currentUnit.bet;
            }
            hand.addBet((int) hand.indexOf(currentUnit), pos);
            currentUnit.applyAmount(pos);
            if (currentUnit.status == 4) {
                pendingUnit = findNextActive();
                if (savedType == 2 || lost || savedType == 7 || savedType == 6) {
                    hand.collectBets();
                    markAggressor(pendingUnit);
                    pendingUnit = null;
                }
            }
            if (savedType == 7) {
                currentBet = turnTimer.getBigBlind();
                raiseBase = currentBet;
                minRaise = currentBet * 2;
            }
        }
        if (25 != sound) {
            GameApp.getInstance2().getEffectPlayer().play(sound);
        }
        if (!currentUnit.isLocal() && (currentUnit.status == 2 || currentUnit.status == 4)) {
            ((CombatAgent) currentUnit).thinking = false;
        }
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
        int count = hand.count;
        for (byte i = 0; i < count; i++) {
            Track unit = hand.get(i);
            if (unit.needsReset()) {
                unit.reset();
            }
        }
        GameApp.getInstance2().getStats().countHand();
    }

    private void rotateDealer() {
        Track prev = opponentUnit;
        setCurrent(dealer);
        dealer = nextUnit();
        setCurrent(dealer);
        activeUnit = nextUnit();
        setCurrent(activeUnit);
        opponentUnit = nextUnit();
        if (dealer == opponentUnit) {
            currentUnit = dealer;
            opponentUnit = nextUnit();
            activeUnit = dealer;
        }
        if (prev == opponentUnit) {
            opponentUnit = dealer;
            opponentUnit = activeUnit;
            currentUnit = opponentUnit;
            opponentUnit = nextUnit();
        }
    }

    public final void collectBusted() {
        busted.clear();
        int count = hand.count;
        for (short i = 0; i < count; i++) {
            Track unit = hand.get((byte) i);
            if (unit.chips == 0 && unit.status != 0) {
                busted.add(unit);
            }
        }
    }

    public final void finishGame() {
        turnTimer.stop();
        GameApp.getInstance2().getStats().countGame();
        hand.clear();
        turnPhase = 12;
    }

    private void startRound() {
        minRaise = 0;
        currentBet = 0;
        raiseBase = 0;
        roundOver = false;
        markAggressor((Track) null);
        blockingUnit = null;
        if (turnPhase == 3) {
            minRaise = turnTimer.getBigBlind() * 2;
            currentBet = turnTimer.getBigBlind();
            setCurrent(opponentUnit);
            setCurrent(nextUnit());
            closingUnit = findClosingUnit();
        } else {
            hand.newRound();
            setCurrent(hand.nextAfter(dealer));
            closingUnit = findClosingUnit();
            setCurrent(dealer);
            if (!advanceToNext()) {
                endRound();
            }
        }
    }

    public final void dealTurn() {
        hand.dealCard();
        turnPhase = 7;
        startRound();
        if (!canContinue()) {
            endRound();
        }
    }

    public final void dealFlop() {
        for (int i = 0; i < 3; i++) {
            hand.dealCard();
        }
        GameApp.getInstance2().getStats().countFlop();
        turnPhase = 5;
        startRound();
        if (!canContinue()) {
            endRound();
        }
    }

    public final void dealRiver() {
        hand.dealCard();
        GameApp.getInstance2().getStats().countRiver();
        turnPhase = 9;
        startRound();
        if (!canContinue()) {
            endRound();
        }
    }

    private void endRound() {
        roundOver = true;
        hand.closeRound();
        advanceStage();
    }

    private boolean advanceToNext() {
        Track sel = nextUnit();
        if (currentUnit == sel) {
            return false;
        }
        setCurrent(sel);
        prepareActions();
        return true;
    }

    public final void dispose() {
        super.dispose();
        clearTiles();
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
        if (turnPhase != 3 && turnPhase != 1 && turnPhase != 5 && turnPhase != 7 && turnPhase != 9 && turnPhase != 10) {
            return;
        }
        if (isSettled()) {
            hand.settleBets();
            turnPhase = 11;
            hand.revealCards();
        } else {
            switch (turnPhase) {
                case 1:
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
                    hand.settleBets();
                    turnPhase = 10;
                    hand.revealCards();
                    payWinners();
                    winningValue = bestUnit().handValue;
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

    public final boolean shouldShowHint() {
        if (GameApp.getInstance2().getUi().isActive() && GameApp.getInstance2().getUi().hintsShown < 3 && hand.countByState((byte) 0) > 2) {
            return true;
        }
        return false;
    }

    public final void attach(SelectionTarget target) {
        selection.attach(hand, target);
    }

    public final void detach() {
        selection.detach(hand);
    }

    public final void assignAmount(byte itemId) {
        int amount = GameApp.getInstance2().getDeck().preset;
        hand.assign(itemId, amount <= -1 ? turnTimer.getBaseAmount() : amount);
    }

    public final void popBusted() {
        if (busted.size() != 0) {
            busted.truncate(busted.size() - 1);
        }
    }

    public final Track peekBusted() {
        if (busted.size() == 0) {
            return null;
        }
        return busted.get(busted.size() - 1);
    }

    public final boolean isTimerRunning() {
        return turnTimer.running;
    }

    public final int getBaseAmount() {
        return turnTimer.getBaseAmount();
    }

    public final SelectedTile getSelected() {
        return selection.getSelected();
    }

    public final GameString getTile(byte index) {
        return tiles[index];
    }

    public final void clearTiles() {
        tiles = null;
    }

    private void prepareActions() {
        if (turnPhase != 1 && turnPhase != 3 && turnPhase != 5 && turnPhase != 7 && turnPhase != 9) {
            return;
        }
        Action[] moves = currentUnit.actions;
        currentUnit.clearActions();
        int moveDistance = currentUnit.chips;
        moves[0].type = 0;
        if (currentBet == 0) {
            moves[1].type = 1;
            moves[1].amount = 0;
            moves[2].type = 3;
            moves[2].amount = turnTimer.minRaiseFor(moveDistance);
            moves[3].type = 3;
            moves[3].amount = moveDistance;
            return;
        }
        if (turnPhase == 3 && currentUnit == opponentUnit && currentBet == opponentUnit.bet) {
            moves[1].type = 1;
        } else {
            moves[1].type = 2;
            int range = currentBet - currentUnit.bet;
            if (range > moveDistance) {
                range = moveDistance;
            }
            moves[1].amount = range;
        }
        if (currentUnit.chips + currentUnit.bet > currentBet && hand.countByState((byte) 1) > 1) {
            boolean secondUsable = true;
            if (blockingUnit != null) {
                byte secondSlot = hand.indexOf(blockingUnit);
                byte thirdSlot = hand.indexOf(findNextActive());
                byte startSlot = hand.indexOf(currentUnit);
                int slot = startSlot;
                int count = hand.count;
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
                moves[2].type = 4;
                int secondRange = minRaise;
                if (secondRange > moveDistance + currentUnit.bet) {
                    secondRange = moveDistance + currentUnit.bet;
                }
                moves[2].amount = secondRange;
                int thirdRange = moveDistance + currentUnit.bet;
                moves[3].type = 4;
                moves[3].amount = thirdRange;
            }
        }
    }

    private void payWinners() {
        int count = hand.count;
        for (int i = 0; i < count; i++) {
            if (hand.get((byte) i).status != 2 && hand.get((byte) i).status != 0) {
                hand.get((byte) i).receive(hand.getShare());
            }
        }
    }

    public final Track getWinner() {
        return hand.getWinner();
    }

    public final void read(BinaryStream data) {
        hand.readFrom(data);
        selection.read(data, hand);
        super.read(data);
        turnTimer.setElapsed(data.readInt());
        started = data.readByte() != 0;
        turnPhase = data.readByte();
        activeUnit = hand.get(data.readByte());
        opponentUnit = hand.get(data.readByte());
    }

    public final void write(BinaryStream data) {
        hand.writeTo(data);
        selection.write(data);
        super.write(data);
        data.writeInt(turnTimer.elapsed);
        data.writeByte((byte) (started ? 1 : 0));
        data.writeByte(turnPhase);
        data.writeByte(hand.indexOf(activeUnit));
        data.writeByte(hand.indexOf(opponentUnit));
    }
}
