import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Showdown rules: HandEvaluator finds the best five of seven cards, the low nibble is the category (0 high card ..
 *  9 royal flush) and NibbleCodec.compareField breaks ties by the ranks that count, never by suit. */
public class HandRankingTest {
    /** Seven cards as the Deck codes them: rank 0 (2) .. 12 (A) in the low nibble, suit in bits 4-5. */
    private static int value(final String cards) {
        String[] c = cards.split(" ");
        byte[] hand = new byte[7];
        for (int i = 0; i < 7; i++) {
            // "|" binds looser than "<<", so only the suit is shifted: "Td" is 8 | 3 << 4 = 56.
            hand[i] = (byte) ("23456789TJQKA".indexOf(c[i].charAt(0)) | "shcd".indexOf(c[i].charAt(1)) << 4);
        }
        return new HandEvaluator().evaluateIncremental(hand, 7);
    }

    private static int compare(final String a, final String b) {
        return NibbleCodec.compareField(value(a), value(b));
    }

    @Test
    public void categoriesRankFromHighCardToRoyalFlush() {
        // The wheel (A-2-3-4-5) and 2-6 are both straights; the wheel comes first as the lower
        // one.
        String[] hands = {"As Jd 9c 7h 5s 3d 2c", "As Ad 9c 7h 5s 3d 2c", "As Ad 9c 9h 5s 3d 2c", "As Ad Ac 9h 5s 3d 2c",
            "As 2d 3c 4h 5s 9d Jc", "2s 3d 4c 5h 6s 9d Jc", "As Js 9s 7s 5s 3d 2c", "As Ad Ac 9h 9s 3d 2c",
            "As Ad Ac Ah 9s 3d 2c", "5s 6s 7s 8s 9s 3d 2c", "As Ks Qs Js Ts 3d 2c"};
        int[] categories = {0, 1, 2, 3, 4, 4, 5, 6, 7, 8, 9};
        for (int i = 0; i < hands.length; i++) {
            // The low nibble holds the category.
            assertEquals(hands[i], categories[i], value(hands[i]) & 15);
            if (i > 0) {
                // Each hand must beat the one before, so the array's order is the ranking.
                assertTrue(hands[i] + " beats " + hands[i - 1], compare(hands[i], hands[i - 1]) > 0);
            }
        }
    }

    @Test
    public void kickersBreakTiesButSuitsAndUnusedCardsDoNot() {
        assertTrue(compare("Ks Kd Ac 9h 5s 3d 2c", "Ks Kd Qc 9h 5s 3d 2c") > 0);   // pair: kicker
        assertTrue(compare("Ks Kd 9c 9h Ts 3d 2c", "Ks Kd 9c 9h 8s 3d 2c") > 0);   // two pair: kicker
        assertTrue(compare("Qs Qd 9c 9h 2s 3d 5c", "Js Jd Tc Th As 3d 5c") > 0);   // two pair: top pair first
        assertTrue(compare("7s 7d 7c Kh 9s 3d 2c", "7s 7d 7c Qh Js 3d 2c") > 0);   // trips: kickers
        // The flushes differ only in their fifth card, 4 against 3.
        assertTrue(compare("As Js 9s 7s 4s 3d 2c", "As Js 9s 7s 3s 4d 2c") > 0);   // flush: fifth card
        assertTrue(compare("3s 3d 3c 2h 2s Kd Qc", "2s 2d 2c Ah As Kd Qc") > 0);   // full house: trips first
        assertTrue(compare("9s 9d 9c 9h As 3d 2c", "9s 9d 9c 9h Ks Qd Jc") > 0);   // quads: kicker
        assertTrue(compare("6s 2d 3c 4h 5s 9d Jc", "As 2d 3c 4h 5s 9d Jc") > 0);   // the wheel is the lowest straight
        assertEquals(0, compare("Ks Kd Ac 9h 5s 3d 2c", "Kh Kc Ad 9s 5c 3h 2d"));  // suits never count
        // The 4 or 3 is the sixth card behind K K A 9 5, so it does not count.
        assertEquals(0, compare("Ks Kd Ac 9h 5s 4d 2c", "Ks Kd Ac 9h 5s 3d 2c"));  // only the best five count
    }
}
