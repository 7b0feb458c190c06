import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The statistics screen counts the hands of a career game, also after leaving it and a restart; left/right
 *  switch its four tabs. */
public class StatisticsTest {
    @Test
    public void countsTheHandsPlayed() {
        Phone.start();
        Phone.toMainMenu();
        Phone.press(Phone.FIRE); // Career: the lobby, the first casino's cash table
        Phone.closeTip(11);
        Phone.press(Phone.FIRE);
        Phone.yourTurn();
        Phone.fold();
        // This is the second hand dealt, and one of the two was folded.
        Phone.yourTurn(); // the second hand
        Phone.quitAndRestart();
        Phone.press(Phone.DOWN, 2);
        Phone.press(Phone.FIRE);
        StatisticsScreen stats = (StatisticsScreen) Phone.waitScene(10);
        assertEquals("2", Phone.text(stats.cards[0].leftPanel)); // hands dealt
        // One fold in two hands is 50%.
        assertEquals("50%", Phone.text(stats.cards[1].leftPanel)); // folded
        int[] rows = {7, 5, 2, 6};
        // rows[i] is checked after i+1 presses of RIGHT, so rows[0] belongs to the tab after the
        // opening one.
        for (int tab = 0; tab < 4; tab++) {
            Phone.press(Phone.RIGHT);
            assertEquals(rows[tab], stats.cardCount);
        }
    }
}
