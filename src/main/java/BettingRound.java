/**
 * Betting pointers for one hand. All seat fields are saved as slot indices through read and write.
 */
public abstract class BettingRound {
    public Hand hand;
    public PokerPlayer currentUnit;
    public PokerPlayer dealer;
    public PokerPlayer pendingUnit;
    public PokerPlayer closingUnit;
    public PokerPlayer blockingUnit;
    public PokerPlayer aggressor;
    public PokerPlayer attacker;
    public PlayerList busted;
    public int currentBet;
    public int minRaise;
    public int raiseBase;
    public int winningValue;
    public boolean roundOver;

    public BettingRound() {
        busted = new PlayerList();
    }

    // A new table: empty seats get placeholders, the first hand is dealt.
    public void startGame() {
        hand.fillEmptySlots();
        hand.onStart();
        busted.clear();
        currentUnit = null;
        aggressor = null;
        attacker = null;
    }

    /**
     * Keeps dealer, attacker and busted across hands. Only the per-round pointers are cleared.
     */
    public void startHand() {
        hand.resetAll();
        currentUnit = null;
        pendingUnit = null;
        closingUnit = null;
        blockingUnit = null;
        aggressor = null;
    }

    public void dispose() {
        busted.clear();
        currentUnit = null;
        dealer = null;
        pendingUnit = null;
        closingUnit = null;
        blockingUnit = null;
        aggressor = null;
        attacker = null;
    }

    public final void setCurrent(PokerPlayer unit) {
        currentUnit = unit;
    }

    // Next seat after the current one that can still act; the current one if none.
    public final PokerPlayer nextUnit() {
        PokerPlayer unit = currentUnit;
        for (int i = 0; i < hand.slotCount; i++) {
            unit = hand.getNextSlot(unit);
            if (unit.status == 1) {
                return unit;
            }
        }
        return currentUnit;
    }

    // Next other seat that can still act, or null.
    public final PokerPlayer findNextActive() {
        PokerPlayer unit = nextUnit();
        return unit == currentUnit ? null : unit;
    }

    // The last seat to act before the current one: its call or check closes the round.
    public final PokerPlayer findClosingUnit() {
        PokerPlayer unit = currentUnit;
        for (int i = 0; i < hand.slotCount; i++) {
            unit = hand.getPreviousSlot(unit);
            if (unit.status == 1) {
                return unit;
            }
        }
        return currentUnit;
    }

    // null starts a betting round; the last round's aggressor is kept in attacker.
    public final void markAggressor(PokerPlayer unit) {
        if (unit == null) {
            attacker = aggressor;
        }
        aggressor = unit;
    }

    public final boolean isCounterTurn() {
        return aggressor != null;
    }

    // Two seats can act, or the only one left still owes chips to the bet.
    public final boolean canContinue() {
        int count = 0;
        PokerPlayer last = null;
        for (byte i = 0; i < hand.slotCount; i++) {
            if (hand.slots[i].status == 1) {
                count++;
                last = hand.slots[i];
            }
        }
        // Example: one seat left with delta 20 against currentBet 50 may still call.
        return count > 1 || (count == 1 && last.delta < currentBet);
    }

    // Players still in the hand (not folded, not out).
    public final int getStepCount() {
        return hand.countFilled();
    }

    // At most one player left in the hand: the pot is uncontested.
    public final boolean isSettled() {
        return getStepCount() <= 1;
    }

    // No betting is possible any more: all but at most one player are all-in.
    public final boolean isForced() {
        int stacks = 0;
        for (byte i = 0; i < hand.slotCount; i++) {
            if (hand.slots[i].isActiveStatus() && hand.slots[i].count > 0) {
                stacks++;
            }
        }
        return getStepCount() > 1 && stacks <= 1;
    }

    // The table is decided: fewer than two seats are left in the game.
    public final boolean isLocked() {
        return hand.countKind((byte) 0) >= hand.slotCount - 1;
    }

    // Marks the seats of the current pot that muck at showdown (status 3). The last aggressor, else the
    // seat after the button, shows first; a later seat shows only when it beats or ties the best hand
    // shown so far. All show when all-in.
    public final void terminate() {
        if (isForced()) {
            return;
        }
        PokerPlayer unit = aggressor;
        if (unit == null) {
            unit = hand.getNextSlot(dealer);
        }
        int best = -1;
        // Visits each of the slotCount seats once, starting at the first seat to show.
        for (int i = 0; i < hand.slotCount; i++, unit = hand.getNextSlot(unit)) {
            if (!unit.isActiveStatus() || !hand.isAtCursor(hand.indexOf(unit))) {
                continue;
            }
            // A negative result means a weaker hand, which mucks. A tie keeps showing and becomes
            // the new best.
            if (best != -1 && NibbleCodec.compareField(unit.checksum, best) < 0) {
                unit.setStatus((byte) 3);
            } else {
                best = unit.checksum;
            }
        }
    }

    /**
     * Field order must match write(): seven seat indices, the busted count and its indices, three
     * ints, then roundOver.
     */
    public void read(BinaryStream data) {
        currentUnit = hand.getSlot(data.readByte());
        dealer = hand.getSlot(data.readByte());
        pendingUnit = hand.getSlot(data.readByte());
        closingUnit = hand.getSlot(data.readByte());
        blockingUnit = hand.getSlot(data.readByte());
        aggressor = hand.getSlot(data.readByte());
        attacker = hand.getSlot(data.readByte());
        busted.clear();
        for (int n = data.readByte(); n > 0; n--) {
            busted.add(hand.getSlot(data.readByte()));
        }
        currentBet = data.readInt();
        minRaise = data.readInt();
        raiseBase = data.readInt();
        roundOver = data.readBool();
    }

    public void write(BinaryStream data) {
        data.writeByte(hand.indexOf(currentUnit));
        data.writeByte(hand.indexOf(dealer));
        data.writeByte(hand.indexOf(pendingUnit));
        data.writeByte(hand.indexOf(closingUnit));
        data.writeByte(hand.indexOf(blockingUnit));
        data.writeByte(hand.indexOf(aggressor));
        data.writeByte(hand.indexOf(attacker));
        // The busted count is stored in a single byte.
        data.writeByte((byte) busted.size());
        for (int i = 0; i < busted.size(); i++) {
            data.writeByte(hand.indexOf(busted.get(i)));
        }
        data.writeInt(currentBet);
        data.writeInt(minRaise);
        data.writeInt(raiseBase);
        data.writeBool(roundOver);
    }
}
