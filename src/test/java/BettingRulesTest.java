import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The betting engine's rules, on tables of its own beside a running quick game (whose sounds the engine plays):
 *  legal actions and the minimum raise, side pots from all-in levels with odd chips to the first winners by seat,
 *  uncalled chips going back, and the blind clock. */
public class BettingRulesTest {
    /**
     * ActionState action codes; moves prints unavailable slots as -1.
     */
    private static final int FOLD = 0, CHECK = 1, CALL = 2, BET = 3, RAISE = 4, ALL_IN = 5;

    @BeforeClass
    public static void toTheTable() {
        Phone.start();
        Phone.quickGame();
    }

    /** Seats with these stacks; the button goes to seat 0, so seat 1 posts the small blind, seat 2 the big one. */
    private static PokerTable table(final int... stacks) {
        PokerTable b = new PokerTable();
        b.clearTimer();
        for (byte i = 0; i < stacks.length; i++) {
            b.hand.resetSlot(i, stacks[i]);
        }
        b.startGame();
        // The dealer starts on the last seat so that startHand puts the button on seat 0.
        b.dealer = b.hand.getSlot((byte) (stacks.length - 1));
        b.startHand();
        b.beginTurn();
        b.endTurn();
        return b;
    }

    /** The seat to act does this (as the action menu sets it); finished rounds deal the next street. */
    private static void act(final PokerTable b, final int action, final int amount) {
        ActionState move = new ActionState();
        move.action = (byte) action;
        move.amount = amount;
        b.currentUnit.setCurrent(move);
        b.advancePhase();
        // Phases 4, 6 and 8 are dealt through here; 5 is the flop betting round checked below.
        while (b.turnPhase == 4 || b.turnPhase == 6 || b.turnPhase == 8) {
            if (b.turnPhase == 4) {
                b.dealFlop();
            } else if (b.turnPhase == 6) {
                b.dealTurn();
            } else {
                b.dealRiver();
            }
        }
    }

    /** The legal moves the engine offers the seat to act: fold, check/call, the smallest and the largest bet/raise. */
    private static String moves(final PokerTable b) {
        StringBuilder s = new StringBuilder("seat " + b.hand.indexOf(b.currentUnit) + ":");
        for (ActionState m : b.currentUnit.slots) {
            // Fold and check carry no amount and print 0.
            s.append(' ').append(m.action).append('/').append(m.action > 1 ? m.amount : 0);
        }
        return s.toString();
    }

    private static void cards(final PokerTable b, final int seat, final String cards) {
        byte[] to = seat < 0 ? b.hand.reserve : b.hand.getSlot((byte) seat).bufferB;
        String[] c = cards.split(" ");
        for (int i = 0; i < c.length; i++) {
            // Rank index in the low bits, suit index times 16: Kd is 11 | 3 << 4 = 59. Seat -1
            // fills the board.
            to[i] = (byte) ("23456789TJQKA".indexOf(c[i].charAt(0)) | "shcd".indexOf(c[i].charAt(1)) << 4);
        }
    }

    @Test
    public void legalActionsAndTheMinimumRaise() {
        PokerTable b = table(1000, 1000, 1000, 1000, 38);
        assertEquals("seat 3: 0/0 2/10 4/20 4/1000", moves(b)); // call the big blind, raise to 2 BB .. all-in
        // A raise to 30 is 20 over the big blind, so the next raise must reach 30 + 20 = 50.
        act(b, RAISE, 30);
        assertEquals(50, b.minRaise); // the next raise adds at least the last raise (20)
        assertEquals("seat 4: 0/0 2/30 4/38 4/38", moves(b)); // the short stack: its only raise is all-in
        // 8 is less than half of the 20 raise, so the bet level moves to 38 and the minimum stays
        // 50.
        act(b, ALL_IN, 38); // 8 more: less than half a raise
        assertEquals(38, b.currentBet);
        assertEquals(50, b.minRaise);
        act(b, CALL, 38);
        act(b, FOLD, 0);
        // The big blind has 10 in and puts 28 more.
        act(b, CALL, 28);
        assertEquals("seat 3: 0/0 2/8 -1/0 -1/0", moves(b)); // the short all-in did not reopen the betting
        act(b, CALL, 8);
        assertEquals(5, b.turnPhase);
        // Seat 2 kept 1000 - 38 = 962.
        assertEquals("seat 2: 0/0 1/0 3/10 3/962", moves(b)); // flop: check, bet 1 BB .. all-in
        act(b, BET, 40);
        assertEquals("seat 3: 0/0 2/40 4/80 4/962", moves(b));

        b = table(1000, 1000, 1000, 1000, 1000);
        // Seat 3 calls, seat 4 raises to 100, seat 0 calls and the small blind folds. The big
        // blind then owes 90 and may raise to 100 + 90 = 190.
        act(b, CALL, 10);
        act(b, RAISE, 100);
        act(b, CALL, 100);
        act(b, FOLD, 0);
        assertEquals("seat 2: 0/0 2/90 4/190 4/1000", moves(b));
        b = table(1000, 1000, 1000, 1000, 1000);
        for (int i = 0; i < 3; i++) {
            // Seats 3, 4 and 0 call 10; the small blind then adds 5.
            act(b, CALL, 10 - b.currentUnit.delta);
        }
        act(b, CALL, 5);
        assertEquals("seat 2: 0/0 1/0 4/20 4/1000", moves(b)); // the big blind's option: check or raise
    }

    @Test
    public void sidePotsFollowTheAllInLevels() {
        PokerTable b = table(100, 200, 301, 1000, 1000);
        cards(b, -1, "2c 7d 9h Js Kc");
        cards(b, 0, "Kd Ks"); // trips: the best hand, but only in for 100
        cards(b, 1, "Jd Jh"); // second best, in for 200
        cards(b, 2, "3s 4s");
        cards(b, 3, "Ah Qh"); // seats 3 and 4 tie
        cards(b, 4, "Ad Qd");
        act(b, ALL_IN, 1000);
        act(b, CALL, 1000);
        act(b, ALL_IN, 100);
        act(b, ALL_IN, 195);
        act(b, ALL_IN, 291);
        assertEquals(10, b.turnPhase); // nobody can bet: the board runs out to the showdown
        // Levels 100, 200, 301 and 1000 give 5 x 100, 4 x 100, 3 x 101 and 2 x 699.
        int[] pots = {500, 400, 303, 1398};
        assertEquals(pots.length, b.hand.cursor);
        for (int i = 0; i < pots.length; i++) {
            assertEquals("pot " + i, pots[i], b.hand.rowTotal(i));
        }
        while (b.hand.cursor > 0) { // as ShowdownState settles them: the last side pot first
            PlayerList winners = new PlayerList();
            b.hand.collectGroups(winners, b.hand.cursor - 1);
            b.hand.distributeValue(winners, b.hand.cursor - 1);
        }
        int[] stacks = {500, 400, 0, 152 + 699, 151 + 699}; // 303 split: the odd chip to seat 3, the first by seat
        for (byte i = 0; i < stacks.length; i++) {
            assertEquals("seat " + i, stacks[i], b.hand.getSlot(i).count);
        }

        b = table(100, 1000, 1000, 1000, 1000);
        act(b, ALL_IN, 1000);
        act(b, FOLD, 0);
        act(b, ALL_IN, 100);
        act(b, FOLD, 0);
        act(b, FOLD, 0);
        assertEquals(900, b.hand.getSlot((byte) 3).count); // the uncalled 900 went back
        // Left in: 100 each from seats 0 and 3, plus the blinds of 5 and 10.
        assertEquals(215, b.hand.totalValue());
    }

    @Test
    public void blindsRiseEveryTenHandsThreeTimes() {
        GameSetup settings = GameApp.getInstance2().getSettings();
        int level = settings.cost; // the clock keeps its level there
        try {
            PokerTable b = table(1000, 1000, 1000, 1000, 1000); // a quick ring game's clock, from 5/10
            int[] bigBlinds = new int[41];
            boolean[] risen = new boolean[41];
            // bigBlinds[h] is the level while hand h is played; it rises at hands 10, 20 and 30.
            for (int hands = 0; hands <= 40; hands++) {
                bigBlinds[hands] = b.getBigBlind();
                assertEquals(b.getBigBlind() / 2, b.getSmallBlind());
                risen[hands] = b.isTimerRunning(); // the "blinds up" banner shows before the next hand
                b.finishGame();
            }
            assertEquals(10, bigBlinds[9]);
            assertEquals(20, bigBlinds[10]);
            assertTrue(risen[10]);
            assertFalse(risen[11]);
            assertEquals(20, bigBlinds[19]);
            assertEquals(50, bigBlinds[20]); // the quick-game levels: 10, 20, 50, 100
            assertEquals(100, bigBlinds[30]);
            assertEquals(100, bigBlinds[40]); // no more than three rises
            assertFalse(risen[40]);
        } finally {
            // Puts the clock level back for the tests that run after.
            settings.cost = level;
        }
    }
}
