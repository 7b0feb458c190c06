import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The table's keys at the player's turn: 0 shows the advice and closes it, # the session statistics, * hides
 *  the action menu and shows every seat's name and stack until Select; Select skips the hand's animations. */
public class TableKeysTest {
    private static void popup(final Class<?> kind) {
        // This waits for a popup of this class that is also shown; the instance alone may still be
        // opening.
        Phone.waitFor(kind.getName(), 5000, () -> kind.isInstance(Phone.top().current) && Phone.top().current.state == 4);
    }

    @Test
    public void adviceStatisticsTableViewAndSkip() {
        Phone.start();
        PokerTable b = Phone.quickGame();
        GameScreen table = (GameScreen) Phone.top();
        Phone.press('0');
        popup(AdvicePanel.class);
        String advice = Phone.text(table.loadingScreen.resource.source.getValue(6));
        assertTrue(advice, advice.startsWith("Advice: "));
        Phone.press('0');
        popup(ActionMenu.class);

        Phone.press(Phone.POUND);
        popup(SessionStatsPanel.class);
        // At the first hand of a quick game, one hand has been dealt.
        assertEquals("1", Phone.text(table.infoPanel.slots[0].leftPanel)); // hands dealt
        Phone.press(Phone.POUND);
        popup(ActionMenu.class);

        Phone.press(Phone.STAR);
        // While the plates are up, no popup is open, not even the action menu.
        Phone.waitFor("the seats' plates", 5000, () -> Phone.top().current == null && table.renderer2.hasAny());
        for (byte seat = 0; seat < 4; seat++) {
            AiSeatPanel plate = (AiSeatPanel) table.renderer2.getItem(seat);
            assertTrue(plate.active);
            // Each AI seat's plate must show the engine's current stack for that seat.
            assertEquals(String.valueOf(b.hand.getSlot(seat).count), Phone.text(plate.amountLabel));
        }
        Phone.press(Phone.FIRE);
        popup(ActionMenu.class);
        assertFalse(table.renderer2.hasAny());

        Phone.fold();
        // The hand count is read before the skip, so the wait below can see it grow.
        int hands = GameApp.getInstance2().getPlayerStats().getCounter((byte) 0);
        Phone.press(Phone.FIRE); // skip: the engine runs the hand to its end at once
        // The 1.5 s limit is short enough that only the skip can reach the hand's end in time.
        Phone.waitFor("the hand's end", 1500, () -> b.turnPhase >= 11 || GameApp.getInstance2().getPlayerStats().getCounter((byte) 0) > hands);
    }
}
