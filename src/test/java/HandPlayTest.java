import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** A quick game against four AI seats. At the player's turns the action menu's four actions reach the
 *  engine: Check/Call, Bet/Raise with the amount moved by right (half a big blind a step), Fold and All-in; the
 *  chips at the table only move between stacks and the pot. */
public class HandPlayTest {
    private static final int CHIPS = 5 * 1000;

    /**
     * Every pot plus every stack; chips only move between them, so this stays at 5 x 1000.
     */
    private static int chips(final PokerTable b) {
        int sum = b.hand.totalValue();
        for (byte i = 0; i < b.hand.slotCount; i++) {
            sum += b.hand.getSlot(i).count;
        }
        return sum;
    }

    /** Picks menu item `item` and confirms; waits until the engine has taken the chips. */
    private static void choose(final PokerTable b, final int item, final int rights, final int put) {
        PokerPlayer you = b.hand.getCurrentSlot();
        int count = you.count;
        Phone.press(Phone.DOWN, item);
        Phone.press(Phone.RIGHT, rights);
        Phone.press(Phone.FIRE);
        // The engine applies the action later, so this waits for the stack to fall by exactly put.
        Phone.waitFor("the chips to go in", 5000, () -> you.count == count - put);
    }

    @Test
    public void theFourActionsOfTheMenu() {
        Phone.start();
        PokerTable b = Phone.quickGame();
        PokerPlayer you = b.hand.getCurrentSlot();
        boolean called = false, raised = false, folded = false;
        while (true) {
            Phone.yourTurn();
            ActionMenu menu = (ActionMenu) Phone.top().current;
            assertSame(you, b.currentUnit);
            assertEquals(CHIPS, chips(b));
            // Delta is what this seat has already put in this round.
            int toCall = b.currentBet - you.delta;
            if (!called && menu.actionGroup.itemAt(0).enabled) {
                choose(b, 0, 0, toCall);
                // Action 1 is a check (nothing to call), 2 a call.
                assertEquals(toCall == 0 ? 1 : 2, you.getCurrent().action);
                called = true;
            } else if (!raised && menu.actionGroup.itemAt(1).enabled) {
                // minRaise 0 means no raise yet, so the target starts at the big blind. With a big
                // blind of 20, step is 10 and three rights add 30.
                int to = b.minRaise == 0 ? b.getBigBlind() : b.minRaise;
                int step = b.getBigBlind() / 2;
                choose(b, 1, 3, to + 3 * step - you.delta);
                assertEquals(b.currentBet == 0 ? 3 : 4, you.getCurrent().action);
                assertEquals(to + 3 * step, b.currentBet);
                raised = true;
            } else if (!folded) {
                Phone.fold();
                assertEquals(2, you.status);
                folded = true;
            } else {
                // All-in puts the whole stack, so put is you.count.
                choose(b, 2, 0, you.count);
                assertEquals(4, you.status);
                break;
            }
        }
        Phone.waitFor("the next hand", 30000, () -> you.status != 4); // all-in until the pots are paid
        assertEquals(CHIPS, chips(b));
    }
}
