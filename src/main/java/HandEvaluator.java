/**
 * Ranks poker hands from byte-coded cards whose low nibble is the rank, 12 being the ace, and
 * whose suit comes from NibbleUtil.getBits. Cards first go into per-rank lists; bucketCards then
 * derives a descending rank order, ranks grouped by card count, and per-suit lists, and
 * evaluateRank tries the checks from straight flush down to high card, each writing its five cards
 * into cards and returning a packed score. evaluate adds two cards on top of those from addCards
 * and removes them after, so the added cards stay for the next call; evaluateIncremental clears
 * everything after. Static helpers rate hole cards and draws.
 */
public final class HandEvaluator {
    /**
     * The five cards behind the last result, in the order the winning check writes them; every
     * slot starts at -1.
     */
    public byte[] cards;
    /**
     * Entry k lists the rank indices, 1 to 13, that hold exactly k+1 cards, highest first, because
     * bucketCards fills them from the top down.
     */
    public ByteList[] countGroups;
    /**
     * Number of valid entries in straightStarts; cleared by rebuildBuckets and reset.
     */
    public int straightCount;
    /**
     * Occupied rank indices from 13 down to 0, so a present ace appears at both ends; sortedCount
     * gives how many are valid.
     */
    public byte[] sortedRanks;
    /**
     * Set when cards have been added; reset only clears the lists while this is true.
     */
    public boolean dirty;
    /**
     * Cards of each suit in descending rank, filled without the index 0 ace copy so an ace is
     * counted once.
     */
    public ByteList[] suitGroups;
    public int sortedCount;
    /**
     * Suit found by the latest successful checkFlush; checkStraightFlush reads it right after
     * calling checkFlush.
     */
    public byte flushSuit;
    /**
     * Lowest rank index of each run of five, highest run first; a run covers that index up to
     * index plus 4.
     */
    public byte[] straightStarts;
    // Index 0 holds aces again so that they can also count as the low card.
    public ByteList[] rankGroups = ByteList.createArray(14);

    public HandEvaluator() {
        this.sortedRanks = null;
        this.suitGroups = ByteList.createArray(4);
        this.countGroups = ByteList.createArray(4);
        this.straightStarts = null;
        this.cards = new byte[5];
        this.sortedRanks = new byte[13];
        this.straightStarts = new byte[13];
        for (int idx = 0; idx < 5; idx++) {
            this.cards[idx] = -1;
        }
    }

    /**
     * Puts cards into the rank lists only, leaving the derived lists for bucketCards; a later
     * evaluate adds two more cards on top of these.
     */
    public final void addCards(byte[] hand, int count) {
        for (short idx = 0; idx < count;) {
            byte card = hand[idx];
            byte rank = BitHelper.lowNibble(card);
            this.rankGroups[rank + 1].append(card);
            if (rank == 12) {
                this.rankGroups[0].append(card);
            }
            idx++;
        }
        this.dirty = true;
    }

    /**
     * Ranks the stored cards plus the first two of hand, then takes those two back out and clears
     * the derived lists, leaving cards from addCards in place.
     */
    public final int evaluate(byte[] hand) {
        bucketCards(hand, 2);
        int rank = evaluateRank();
        rebuildBuckets(hand, 2);
        return rank;
    }

    /**
     * Ranks the first count cards of hand; reset then empties every list, including cards added
     * earlier, so the evaluator starts empty again.
     */
    public final int evaluateIncremental(byte[] hand, int count) {
        bucketCards(hand, count);
        this.dirty = true;
        int rank = evaluateRank();
        reset();
        return rank;
    }

    /**
     * Classifies hole cards a and b against the first boardCount board cards, at most five given
     * the seven-slot array, and returns a code from -1 to 11. The made hand decides which checks
     * run; then it counts overcards, ranks that would finish a five-rank run using a hole card,
     * and a four-card suit holding a hole card, and maps these through the table at the end.
     */
    public static byte holeCardsScore(byte a, byte b, byte[] board, boolean flag, int boardCount) {
        byte[] hand = new byte[7];
        ByteOps.copyBytes(board, hand, boardCount);
        hand[boardCount] = a;
        int idx1 = boardCount + 1;
        hand[idx1] = b;
        int total = idx1 + 1;
        int baseRank = new HandEvaluator().evaluateIncremental(hand, total);
        int holeStrength = 0;
        int hasMultiple = 0;
        int pairCount = 0;
        int hasFlushDraw = 0;
        int prevPaired = 0;
        int suitHitA = 0;
        int suitHitB = 0;
        int checkRanks = 1;
        int checkPairs = 1;
        int checkSuits = 1;
        // A low nibble of 5 or more skips every draw check and 4 skips all but the suit check, so
        // holeStrength stays 0 in both cases.
        if (NibbleCodec.getLowNibble(baseRank) >= 5) {
            checkRanks = 0;
            checkPairs = 0;
            checkSuits = 0;
        } else if (NibbleCodec.getLowNibble(baseRank) == 4) {
            checkRanks = 0;
            checkPairs = 0;
        }
        // holeStrength counts hole cards whose rank beats every board card: 2 if both do, 1 if one
        // does. A tie does not count, and with no board cards both count, giving 2.
        if (checkRanks != 0) {
            int topA = 1;
            int topB = 1;
            for (int idx = 0; idx < boardCount; idx++) {
                byte boardCard = board[idx];
                if (BitHelper.lowNibble(a) <= BitHelper.lowNibble(boardCard)) {
                    topA = 0;
                }
                if (BitHelper.lowNibble(b) <= BitHelper.lowNibble(boardCard)) {
                    topB = 0;
                }
            }
            if (topA != 0 && topB != 0) {
                holeStrength = 2;
            } else if (topA != 0 || topB != 0) {
                holeStrength = 1;
            }
        }
        // Local rank and suit lists over all total cards, built like the instance lists with aces
        // also under index 0.
        ByteList[] rankGroups = ByteList.createArray(14);
        ByteList[] suitGroups = ByteList.createArray(4);
        if (checkPairs != 0 || checkSuits != 0) {
            for (int idx = 0; idx < total; idx++) {
                byte handCard = hand[idx];
                byte rank = BitHelper.lowNibble(handCard);
                rankGroups[rank + 1].append(handCard);
                if (rank == 12) {
                    rankGroups[0].append(handCard);
                }
                suitGroups[NibbleUtil.getBits(handCard)].append(handCard);
            }
        }
        // pairCount counts added ranks that finish a run using a hole card, up to 2. For hole
        // ranks 6 and 7 with board ranks 4, 5 and 11, adding rank 3 gives the run at indices 4 to
        // 8 and adding rank 8 gives 5 to 9, so pairCount reaches 2.
        if (checkPairs != 0) {
            ByteList distinct = new ByteList();
            // Try each extra rank and see whether it completes a five-card run.
            for (int rank = 0; rank < 13; rank++) {
                byte card = ByteOps.combineBytes((byte) 0, (byte) rank, (byte) 2);
                rankGroups[rank + 1].append(card);
                if (rank == 12) {
                    rankGroups[0].append(card);
                }
                int runLength = 1;
                // Starting at -2 makes the first occupied index, even 0, begin a fresh run and
                // clear distinct.
                int lastRank = -2;
                for (int r = 0; r < 14 && runLength < 5; r++) {
                    if (rankGroups[r].size <= 0) {
                        continue;
                    }
                    // The scan ends as soon as five consecutive indices are occupied, so distinct
                    // holds the cards of the lowest such run minus the added card.
                    if (r == lastRank + 1) {
                        runLength++;
                    } else {
                        runLength = 1;
                        distinct.clear();
                    }
                    lastRank = r;
                    for (int k = 0; k < rankGroups[r].size; k++) {
                        byte other = rankGroups[r].getByte(k);
                        if (other != card) {
                            distinct.append(other);
                        }
                    }
                }
                // The added card is taken out again so the next rank is tried against the original
                // lists.
                rankGroups[rank + 1].removeValue(card);
                if (rank == 12) {
                    rankGroups[0].removeValue(card);
                }
                if (runLength == 5) {
                    int hasA;
                    int hasB;
                    // prevPaired records whether the most recently counted rank used both hole
                    // cards.
                    if (pairCount == 0) {
                        prevPaired = 0;
                    }
                    if (pairCount == 0 || pairCount == 1) {
                        if (distinct.indexOf(a) != -1) {
                            hasA = 1;
                        } else {
                            hasA = 0;
                        }
                        if (distinct.indexOf(b) != -1) {
                            hasB = 1;
                        } else {
                            hasB = 0;
                        }
                        int hasB2 = hasB;
                        int counted = 0;
                        // This test holds exactly when both hole cards are in the run; either one
                        // alone still counts, with prevPaired cleared.
                        if ((pairCount == 1 && prevPaired != 0 && hasA != 0 && hasB != 0) || (hasA != 0 && hasB2 != 0)) {
                            pairCount++;
                            prevPaired = 1;
                            counted = 1;
                        } else if (hasA != 0 || hasB2 != 0) {
                            pairCount++;
                            prevPaired = 0;
                            counted = 1;
                        }
                        // A hole card whose rank also appears on another card does not count. If
                        // both were used and both ranks are duplicated, or they share a rank held
                        // by more than two cards, the count is undone; if only one rank is
                        // duplicated, or a hole pair holds just two cards, the rank still counts
                        // but prevPaired is cleared.
                        if (counted != 0) {
                            byte aRank = BitHelper.lowNibble(a);
                            byte bRank = BitHelper.lowNibble(b);
                            if (prevPaired != 0) {
                                if (aRank == bRank && rankGroups[aRank + 1].size > 2) {
                                    pairCount--;
                                } else if (aRank == bRank) {
                                    prevPaired = 0;
                                } else if (rankGroups[aRank + 1].size > 1 && rankGroups[bRank + 1].size > 1) {
                                    pairCount--;
                                } else if (rankGroups[aRank + 1].size > 1 || rankGroups[bRank + 1].size > 1) {
                                    prevPaired = 0;
                                }
                            } else if (hasA != 0) {
                                if (rankGroups[aRank + 1].size > 1) {
                                    pairCount--;
                                }
                            } else if (hasB2 != 0) {
                                if (rankGroups[bRank + 1].size > 1) {
                                    pairCount--;
                                }
                            }
                        }
                    }
                    distinct.clear();
                }
            }
            if (pairCount >= 1) {
                hasMultiple = 1;
            }
        }
        // The loop index runs over suits 0 to 3; a suit with exactly four cards counts only if a
        // or b is one of those four.
        if (checkSuits != 0) {
            for (int rank = 0; rank < 4; rank++) {
                if (suitGroups[rank].size != 4) {
                    continue;
                }
                hasFlushDraw = 1;
                for (int k = 0; k < 4; k++) {
                    byte suited = suitGroups[rank].getByte(k);
                    if (a == suited) {
                        suitHitA = 1;
                    }
                    if (b == suited) {
                        suitHitB = 1;
                    }
                }
            }
            if (suitHitA == 0 && suitHitB == 0) {
                hasFlushDraw = 0;
            }
        }
        // With a run completion and a suit draw the code is 8 or 9 for two completing ranks and 10
        // or 11 for one. A run completion alone gives 4 or 5, or 6 or 7, and a suit draw alone
        // gives 2 or 3. The even code of each pair needs two overcards; without any draw two
        // overcards give 0, one gives 1 and none -1.
        if (hasMultiple != 0) {
            if (hasFlushDraw != 0) {
                if (pairCount == 2) {
                    if (holeStrength == 2) {
                        return 8;
                    }
                    return 9;
                }
                if (holeStrength == 2) {
                    return 10;
                }
                return 11;
            }
            if (pairCount == 2) {
                if (holeStrength == 2) {
                    return 4;
                }
                return 5;
            }
            if (holeStrength == 2) {
                return 6;
            }
            return 7;
        }
        if (hasFlushDraw != 0) {
            if (holeStrength == 2) {
                return 2;
            }
            return 3;
        }
        if (holeStrength == 2) {
            return 0;
        }
        if (holeStrength == 1) {
            return 1;
        }
        return -1;
    }

    /**
     * Returns at the first rank seen twice; suits are ignored, so any pair among the first count
     * cards gives true.
     */
    public static boolean hasDuplicateRank(byte[] hand, int count) {
        int[] counts = new int[13];
        for (int idx = 0; idx < 13; idx++) {
            counts[idx] = 0;
        }
        for (int idx = 0; idx < count; idx++) {
            byte rank = BitHelper.lowNibble(hand[idx]);
            counts[rank]++;
            if (counts[rank] > 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Largest number of the first count cards sharing one suit; 0 when count is 0.
     */
    public static int maxSuitCount(byte[] hand, int count) {
        int[] suitCounts = new int[4];
        for (int idx = 0; idx < 4; idx++) {
            suitCounts[idx] = 0;
        }
        for (int idx = 0; idx < count; idx++) {
            suitCounts[NibbleUtil.getBits(hand[idx])]++;
        }
        int best = 0;
        for (int k = 0; k < 4; k++) {
            if (suitCounts[k] > best) {
                best = suitCounts[k];
            }
        }
        return best;
    }

    /**
     * The straight check runs first because it fills straightStarts, which checkStraightFlush
     * needs; its result is held back and returned only after four of a kind, full house and flush
     * all return 0, since those outrank it.
     */
    private int evaluateRank() {
        int straight = checkStraight();
        int rank = straight;
        if (straight != 0) {
            rank = checkStraightFlush();
        }
        if (rank != 0) {
            return rank;
        }
        rank = checkFourOfAKind();
        if (rank != 0) {
            return rank;
        }
        rank = checkFullHouse();
        if (rank != 0) {
            return rank;
        }
        rank = checkFlush();
        if (rank != 0) {
            return rank;
        }
        if (straight != 0) {
            return straight;
        }
        rank = checkThreeOfAKind();
        if (rank != 0) {
            return rank;
        }
        rank = checkTwoPair();
        if (rank != 0) {
            return rank;
        }
        rank = checkOnePair();
        if (rank != 0) {
            return rank;
        }
        return checkHighCard();
    }

    /**
     * Appends count cards to the rank lists, then walks indices 13 down to 0 so every derived list
     * comes out highest first. Index 0 is the ace copy, so it enters sortedRanks for low runs but
     * stays out of countGroups and suitGroups. For an ace, king and five, sortedRanks becomes 13,
     * 12, 4, 0. The derived lists must be empty beforehand.
     */
    private void bucketCards(byte[] hand, int count) {
        for (byte idx = 0; idx < (byte) count;) {
            byte card = hand[idx];
            byte rank = BitHelper.lowNibble(card);
            this.rankGroups[rank + 1].append(card);
            if (rank == 12) {
                this.rankGroups[0].append(card);
            }
            idx++;
        }
        for (byte rank = 13; rank >= 0; rank--) {
            byte groupSize = (byte) this.rankGroups[rank].size;
            if (groupSize > 0) {
                this.sortedRanks[this.sortedCount] = rank;
                this.sortedCount++;
                if (rank > 0) {
                    this.countGroups[groupSize - 1].append(rank);
                    short idx = 0;
                    while (idx < groupSize) {
                        byte card = this.rankGroups[rank].getByte(idx);
                        byte suit = NibbleUtil.getBits(card);
                        this.suitGroups[suit].append(card);
                        idx++;
                    }
                }
            }
        }
    }

    /**
     * Undoes bucketCards for count cards: derived lists and counts are emptied and only these
     * cards leave the rank lists, so cards from addCards stay.
     */
    private void rebuildBuckets(byte[] hand, int count) {
        this.sortedCount = 0;
        this.straightCount = 0;
        for (int idx = 0; idx < 4; idx++) {
            this.countGroups[idx].clear();
            this.suitGroups[idx].clear();
        }
        for (int idx = 0; idx < count; idx++) {
            byte card = hand[idx];
            byte rank = BitHelper.lowNibble(card);
            this.rankGroups[rank + 1].removeValue(card);
            if (rank == 12) {
                this.rankGroups[0].removeValue(card);
            }
        }
    }

    /**
     * Runs checkFlush to set flushSuit, then for each run, highest first, requires all five rank
     * lists to hold a card of that suit. The category value is 9 when the run's top card is an ace
     * and 8 otherwise.
     */
    private int checkStraightFlush() {
        if (checkFlush() == 0) {
            return 0;
        }
        short idx = 0;
        while (idx < this.straightCount) {
            short start = (short) this.straightStarts[idx];
            int inSuit = 1;
            short k = 0;
            while (k < 5 && inSuit != 0) {
                ByteList group = this.rankGroups[start + k];
                for (short m = 0; m < group.size; m++) {
                    int hit;
                    if (NibbleUtil.getBits(group.getByte(m)) == this.flushSuit) {
                        hit = 1;
                    } else {
                        hit = 0;
                    }
                    // inSuit ends as the test of the last card examined, so it is 0 only when no
                    // card of this rank has the suit, which ends this run's check.
                    inSuit = hit;
                    if (hit != 0) {
                        this.cards[k] = group.getByte(m);
                        break;
                    }
                }
                k++;
            }
            if (inSuit != 0) {
                int shift;
                // rankGroups[start + 4] is the run's top; for a run starting at index 0 it is the
                // five, not the ace.
                if (BitHelper.lowNibble(this.rankGroups[start + 4].getByte(0)) == 12) {
                    shift = 9;
                } else {
                    shift = 8;
                }
                return NibbleCodec.packField(this.rankGroups[start + 4].getByte(0), 0, shift);
            }
            idx++;
        }
        return 0;
    }

    /**
     * Uses the highest rank holding four cards and the highest other rank from sortedRanks as the
     * single kicker, starting from category value 7.
     */
    private int checkFourOfAKind() {
        if (this.countGroups[3].size == 0) {
            return 0;
        }
        short quadRank = (short) this.countGroups[3].getByte(0);
        byte first = this.rankGroups[quadRank].getByte(0);
        byte firstLow = BitHelper.lowNibble(first);
        this.cards[0] = first;
        for (short idx = 1; idx < this.rankGroups[quadRank].size;) {
            this.cards[idx] = this.rankGroups[quadRank].getByte(idx);
            idx++;
        }
        int score = NibbleCodec.packField(first, 0, 7);
        for (short idx = 0; idx < this.sortedCount;) {
            byte kicker = this.rankGroups[this.sortedRanks[idx]].getByte(0);
            if (BitHelper.lowNibble(kicker) != firstLow) {
                score = NibbleCodec.packField(kicker, 1, score);
                this.cards[4] = kicker;
                break;
            }
            idx++;
        }
        return score;
    }

    /**
     * Needs a triple plus a pair, or two triples; the highest triple gives the three cards, and
     * when two ranks hold three cards the lower one supplies the pair even if a pair also exists.
     * Category value 6.
     */
    private int checkFullHouse() {
        if (this.countGroups[2].size > 0 && this.countGroups[1].size > 0 || this.countGroups[2].size == 2) {
            short triple = (short) this.countGroups[2].getByte(0);
            int score = NibbleCodec.packField(this.rankGroups[triple].getByte(0), 0, 6);
            for (int idx = 0; idx < 3;) {
                this.cards[idx] = this.rankGroups[triple].getByte(idx);
                idx++;
            }
            short pairRank;
            if (this.countGroups[2].size == 2) {
                pairRank = (short) this.countGroups[2].getByte(1);
            } else {
                pairRank = (short) this.countGroups[1].getByte(0);
            }
            int total = NibbleCodec.packField(this.rankGroups[pairRank].getByte(0), 1, score);
            this.cards[3] = this.rankGroups[pairRank].getByte(0);
            this.cards[4] = this.rankGroups[pairRank].getByte(1);
            return total;
        }
        return 0;
    }

    /**
     * Takes the first suit, in order 0 to 3, with five or more cards; because suitGroups are in
     * descending rank, its first five cards are its best five. Category value 5.
     */
    private int checkFlush() {
        for (short suit = 0; suit < 4;) {
            if (this.suitGroups[suit].size >= 5) {
                this.flushSuit = (byte) suit;
                int score = 5;
                for (int idx = 0; idx < 5;) {
                    score = NibbleCodec.packField(this.suitGroups[suit].getByte(idx), idx, score);
                    this.cards[idx] = this.suitGroups[suit].getByte(idx);
                    idx++;
                }
                return score;
            }
            suit++;
        }
        return 0;
    }

    /**
     * Scans sortedRanks for steps of exactly one index and records the low end of every run of
     * five, highest first, then writes the highest run's cards with category value 4. Indices 9
     * down to 4 record starts 5 then 4, and the chosen run covers 5 to 9. Fewer than five occupied
     * indices return 0 at once.
     */
    private int checkStraight() {
        short prev = (short) this.sortedRanks[0];
        short runLen = 1;
        short count = (short) this.sortedCount;
        if (count < 5) {
            return 0;
        }
        for (short idx = 1; idx < count; idx++) {
            if (this.sortedRanks[idx] == prev - 1) {
                runLen++;
                if (runLen >= 5) {
                    this.straightStarts[this.straightCount] = this.sortedRanks[idx];
                    this.straightCount++;
                }
            } else {
                runLen = 1;
            }
            // Stop once the remaining ranks cannot complete a run of five.
            if (5 - runLen > count - idx - 1) {
                break;
            }
            prev = (short) this.sortedRanks[idx];
        }
        if (this.straightCount > 0) {
            int idx = 0;
            while (idx < 5) {
                this.cards[idx] = this.rankGroups[this.straightStarts[0] + idx].getByte(0);
                idx++;
            }
            return NibbleCodec.packField(this.rankGroups[this.straightStarts[0] + 4].getByte(0), 0, 4);
        }
        return 0;
    }

    /**
     * Highest triple plus the two highest other ranks as kickers, starting from category value 3.
     */
    private int checkThreeOfAKind() {
        if (this.countGroups[2].size == 0) {
            return 0;
        }
        short tripleRank = (short) this.countGroups[2].getByte(0);
        byte tripleCard = this.rankGroups[tripleRank].getByte(0);
        for (int idx = 0; idx < 3;) {
            this.cards[idx] = this.rankGroups[tripleRank].getByte(idx);
            idx++;
        }
        int score = NibbleCodec.packField(tripleCard, 0, 3);
        short kickerCount = 0;
        short idx = 0;
        while (idx < this.sortedCount) {
            byte kicker = this.rankGroups[this.sortedRanks[idx]].getByte(0);
            if (BitHelper.lowNibble(kicker) != BitHelper.lowNibble(tripleCard)) {
                this.cards[3 + kickerCount] = kicker;
                score = NibbleCodec.packField(kicker, kickerCount + 1, score);
                kickerCount++;
                if (kickerCount == 2) {
                    return score;
                }
            }
            idx++;
        }
        return score;
    }

    /**
     * Takes the two highest paired ranks; the kicker is the highest remaining rank, which may come
     * from a third pair. Category value 2.
     */
    private int checkTwoPair() {
        if (this.countGroups[1].size < 2) {
            return 0;
        }
        short highPair = (short) this.countGroups[1].getByte(0);
        byte highCard = this.rankGroups[highPair].getByte(0);
        this.cards[0] = this.rankGroups[highPair].getByte(0);
        this.cards[1] = this.rankGroups[highPair].getByte(1);
        short lowPair = (short) this.countGroups[1].getByte(1);
        byte lowCard = this.rankGroups[lowPair].getByte(0);
        this.cards[2] = this.rankGroups[lowPair].getByte(0);
        this.cards[3] = this.rankGroups[lowPair].getByte(1);
        byte highLow = BitHelper.lowNibble(highCard);
        byte lowLow = BitHelper.lowNibble(lowCard);
        int score = NibbleCodec.packField(lowCard, 1, NibbleCodec.packField(highCard, 0, 2));
        for (short idx = 0; idx < this.sortedCount;) {
            byte kicker = this.rankGroups[this.sortedRanks[idx]].getByte(0);
            if (BitHelper.lowNibble(kicker) != highLow && BitHelper.lowNibble(kicker) != lowLow) {
                this.cards[4] = kicker;
                score = NibbleCodec.packField(kicker, 2, score);
                break;
            }
            idx++;
        }
        return score;
    }

    /**
     * Only for exactly one pair: the three highest single ranks fill cards 0 to 2 and the pair
     * goes to cards 3 and 4, unlike the other checks, which put the made cards first. A hand of
     * five or more cards with one pair always has three singles. Category value 1.
     */
    private int checkOnePair() {
        if (this.countGroups[1].size != 1) {
            return 0;
        }
        int score = NibbleCodec.packField(this.rankGroups[this.countGroups[1].getByte(0)].getByte(0), 0, 1);
        for (int idx = 0; idx < 3;) {
            this.cards[idx] = this.rankGroups[this.countGroups[0].getByte(idx)].getByte(0);
            score = NibbleCodec.packField(this.rankGroups[this.countGroups[0].getByte(idx)].getByte(0), idx + 1, score);
            idx++;
        }
        this.cards[3] = this.rankGroups[this.countGroups[1].getByte(0)].getByte(0);
        this.cards[4] = this.rankGroups[this.countGroups[1].getByte(0)].getByte(1);
        return score;
    }

    /**
     * Top five single ranks with category value 0; this is reached only with no pair, so five or
     * more cards give at least five singles.
     */
    private int checkHighCard() {
        int score = 0;
        for (int idx = 0; idx < 5;) {
            score = NibbleCodec.packField(this.rankGroups[this.countGroups[0].getByte(idx)].getByte(0), idx, score);
            this.cards[idx] = this.rankGroups[this.countGroups[0].getByte(idx)].getByte(0);
            idx++;
        }
        return score;
    }

    /**
     * Scores a partial hand on four features: the most ranks present within any six consecutive
     * indices, the largest suit count, the largest rank group and whether an ace is present.
     * Weights are combined through BitOps starting from BitOps.shiftLeft(26, 0); only run counts
     * of 3 or 4, suit counts of 3 or 4, group sizes 2 or 3 and an ace add weight.
     */
    public static int computeDrawValue(byte[] hand, int count) {
        BitOps.identity(BitOps.zero());
        ByteList[] groups = ByteList.createArray(14);
        int[] suitCounts = new int[4];
        int[] sizeCounts = new int[4];
        int hasAce = 0;
        for (int idx = 0; idx < 4; idx++) {
            suitCounts[idx] = 0;
            sizeCounts[idx] = 0;
        }
        for (int idx = 0; idx < count; idx++) {
            byte card = hand[idx];
            byte rank = BitHelper.lowNibble(card);
            groups[rank + 1].append(card);
            if (rank == 12) {
                hasAce = 1;
                groups[0].append(card);
            }
        }
        for (int r = 13; r >= 0; r--) {
            int size = groups[r].size;
            if (size > 0 && r > 0) {
                if (size == 4) {
                    sizeCounts[3]++;
                } else if (size == 3) {
                    sizeCounts[2]++;
                } else if (size == 2) {
                    sizeCounts[1]++;
                } else if (size == 1) {
                    sizeCounts[0]++;
                }
                for (int k = 0; k < size; k++) {
                    suitCounts[NibbleUtil.getBits(groups[r].getByte(k))]++;
                }
            }
        }
        int maxRun = 0;
        // Windows start at 0 to 8, so the last covers indices 8 to 13; gaps are allowed, so
        // indices 5, 6, 8 and 9 give a run of 4.
        for (int start = 0; start < 9; start++) {
            int run = 0;
            for (int r = start; r < start + 6; r++) {
                if (groups[r].size > 0) {
                    run++;
                }
            }
            if (run > maxRun) {
                maxRun = run;
            }
        }
        // Both start at 1; maxGroupSize becomes one more than the highest non-zero index of
        // sizeCounts, so a four-card rank gives 4, which matches neither weight branch.
        int maxSuit = 1;
        int maxGroupSize = 1;
        for (int r = 0; r < 4; r++) {
            if (suitCounts[r] > maxSuit) {
                maxSuit = suitCounts[r];
            }
            if (sizeCounts[r] > 0) {
                maxGroupSize = r + 1;
            }
        }
        int score = BitOps.shiftLeft(26, 0);
        if (maxRun == 4) {
            score = BitOps.add(BitOps.shiftLeft(128, 0), score);
        } else if (maxRun == 3) {
            score = BitOps.add(BitOps.shiftLeft(26, 0), score);
        }
        if (maxSuit == 4) {
            score = BitOps.add(BitOps.shiftLeft(154, 0), score);
        } else if (maxSuit == 3) {
            score = BitOps.add(BitOps.shiftLeft(38, 0), score);
        }
        if (maxGroupSize == 3) {
            score = BitOps.add(BitOps.shiftLeft(90, 0), score);
        } else if (maxGroupSize == 2) {
            score = BitOps.add(BitOps.shiftLeft(51, 0), score);
        }
        if (hasAce != 0) {
            score = BitOps.add(BitOps.shiftLeft(102, 0), score);
        }
        return score;
    }

    /**
     * Does nothing unless cards were added since the last reset; otherwise empties every list,
     * both counts and the flag.
     */
    public final void reset() {
        if (!this.dirty) {
            return;
        }
        for (short idx = 0; idx < 14;) {
            if (idx < 4) {
                this.suitGroups[idx].clear();
                this.countGroups[idx].clear();
            }
            this.rankGroups[idx].clear();
            idx++;
        }
        this.sortedCount = 0;
        this.straightCount = 0;
        this.dirty = false;
    }
}
