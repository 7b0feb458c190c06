/**
 * Rates each AI player's hole cards on flop, turn and river (streets 0 to 2) as an 8.8 share of
 * pots won against every opponent two-card hand, plus a draw bonus from outs. addPlayer fills
 * players, startHand sets the board and first street, refresh registers; each onEvent then does
 * one slice of work, advancing the player and then the street until street 3, the idle value.
 * classifyHand is a separate static pre-flop rating.
 */
public final class HandSolver extends Listener {
    // Outs of the draws HandEvaluator.holeCardsScore reports (index = score).
    private static final byte[] OUTS = { 6, 3, 15, 9, 14, 8, 10, 4, 21, 15, 18, 12 };
    // 8.8 strength of the pre-flop classes of classifyHand.
    private static final short[] CLASS_VALUES = { 205, 174, 159, 146, 136, 125, 115, 97 };

    public AiPlayer[] players;
    public int count;
    public byte[] board;
    public byte[] cards;
    public int player;
    public int street;
    public int next;
    public int own;
    public int wins;
    public int total;
    public HandEvaluator evaluator;

    public HandSolver() {
        // Room for five players; cards holds the board plus two hole cards; street 3 keeps onEvent
        // idle until startHand.
        players = new AiPlayer[5];
        cards = new byte[7];
        evaluator = new HandEvaluator();
        street = 3;
    }

    public final void reset() {
        unregister();
        for (int i = 0; i < count; i++) {
            players[i] = null;
        }
        count = 0;
        board = null;
        street = 3;
    }

    public final void addPlayer(AiPlayerList list) {
        count = list.size();
        for (int i = 0; i < count; i++) {
            players[i] = list.get(i);
        }
    }

    // Takes the five board cards of the hand the players hold (PokerPlayer.bufferA) and
    // computes flop, turn and river from street `first` on; earlier ones are past.
    public final void startHand(byte[] board, int first) {
        this.board = board;
        for (int i = 0; i < count; i++) {
            for (byte s = 0; s < 3; s++) {
                players[i].setFlag(s, false);
                // Every street is cleared, even ones before first, which onEvent never reaches.
                players[i].setPrimaryValue(BitOps.shiftLeft(-1, 8), s);
                players[i].setSecondaryValue(BitOps.shiftLeft(-1, 8), s);
            }
        }
        street = first;
        player = 0;
        next = -1;
    }

    public final void refresh() {
        register();
    }

    // One step of work per tick: the share of opponent hands one player's hand beats
    // (ties half) on one street, one first opponent card at a time.
    public final void onEvent(int x, int y) {
        if (street > 2 || count == 0) {
            return;
        }
        AiPlayer agent = players[player];
        int known = 3 + street;
        if (next == -1) {
            // The own hand is scored once; the two slots after the board are then reused for
            // opponent cards.
            ByteOps.copyBytes(board, cards, known);
            cards[known] = agent.bufferA[0];
            cards[known + 1] = agent.bufferA[1];
            own = evaluator.evaluateIncremental(cards, known + 2);
            wins = 0;
            total = 0;
            next = 0;
            return;
        }
        byte first = cardAt(next);
        // Each tick fixes one first opponent card and pairs it only with higher indices, so each
        // pair is scored once; on the flop 47 live cards give 1081 pairs, total 2162.
        if (!isDead(first, agent, known)) {
            cards[known] = first;
            for (int j = next + 1; j < 52; j++) {
                byte second = cardAt(j);
                if (isDead(second, agent, known)) {
                    continue;
                }
                cards[known + 1] = second;
                short cmp = NibbleCodec.compareField(own, evaluator.evaluateIncremental(cards, known + 2));
                // Wins add 2 and ties 1, so ties count half; 256 in the result means every
                // opponent hand loses.
                wins += cmp > 0 ? 2 : (cmp == 0 ? 1 : 0);
                total += 2;
            }
        }
        next++;
        if (next < 52) {
            return;
        }
        agent.setPrimaryValue(wins * 256 / total, (byte) street);
        if (street < 2) {
            int score = HandEvaluator.holeCardsScore(agent.bufferA[0], agent.bufferA[1], board, false, known);
            // Outs times 4 per cent on the flop or 2 on the turn, as 8.8 capped at 256: 9 flop
            // outs give 9*2*2*256/100 = 92; a negative score gives 0.
            int potential = score < 0 ? 0 : OUTS[score] * (2 - street) * 2 * 256 / 100;
            agent.setSecondaryValue(potential > 256 ? 256 : potential, (byte) street);
        }
        agent.enableFlag((byte) street);
        next = -1;
        if (++player == count) {
            player = 0;
            street++;
        }
    }

    private static byte cardAt(int i) {
        return BitHelper.mergeNibble((byte) (i / 4), NibbleUtil.combine((byte) (i % 4), (byte) 0));
    }

    private boolean isDead(byte card, AiPlayer agent, int known) {
        if (card == agent.bufferA[0] || card == agent.bufferA[1]) {
            return true;
        }
        for (int i = 0; i < known; i++) {
            if (board[i] == card) {
                return true;
            }
        }
        return false;
    }

    // Pre-flop class of two hole cards, 0 best .. 7 worst (points as in the Chen count).
    public static int classifyHand(byte[] holeCards) {
        int high = BitHelper.lowNibble(holeCards[0]);
        int low = BitHelper.lowNibble(holeCards[1]);
        if (low > high) {
            int t = high;
            high = low;
            low = t;
        }
        // Chen points doubled: ace 20, king 16, queen 14, jack 12, else rank+2; pairs double (at
        // least 10), gaps subtract 2, 4, 8 or 10, close cards below a queen add 2, equal getBits
        // adds 4, and (points+1)/2 rounds the half up. AKs: 24, 25/2 = 12, class 0; a pair of
        // twos: 10, 11/2 = 5, class 5.
        int points = high == 12 ? 20 : (high == 11 ? 16 : (high == 10 ? 14 : (high == 9 ? 12 : high + 2)));
        if (high == low) {
            points = points * 2 < 10 ? 10 : points * 2;
        } else {
            int gap = high - low - 1;
            points -= gap == 0 ? 0 : (gap == 1 ? 2 : (gap == 2 ? 4 : (gap == 3 ? 8 : 10)));
            if (gap <= 1 && high < 10) {
                points += 2;
            }
        }
        if (NibbleUtil.getBits(holeCards[0]) == NibbleUtil.getBits(holeCards[1])) {
            points += 4;
        }
        points = (points + 1) / 2;
        int[] limits = { 12, 10, 8, 7, 6, 5, 4 };
        for (int i = 0; i < limits.length; i++) {
            if (points >= limits[i]) {
                return i;
            }
        }
        return limits.length;
    }

    // 8.8 strength of a pre-flop class.
    public static int encodeCard(int handClass) {
        return CLASS_VALUES[handClass];
    }
}
