/*
 * Opens Quit from the main menu, answers No and checks that the MIDlet lives on, then opens it
 * again and answers Yes until the MIDlet ends.
 */
import org.junit.Test;

import static org.junit.Assert.assertFalse;

/** Quit asks "Quit?"; No stays, Yes ends the MIDlet. */
public class ExitTest {
    @Test
    public void quitYesEndsTheMidlet() {
        Phone.start();
        Phone.toMainMenu();
        Phone.press(Phone.UP); // the last item: Quit
        Phone.press(Phone.FIRE);
        Phone.waitFor("Quit?", 5000, () -> Phone.top().current != null && Phone.top().current.state == 4);
        Phone.press(Phone.RIGHT); // No
        Phone.press(Phone.FIRE);
        Phone.waitScene(9);
        // The pause gives a wrongly taken Yes time to end the MIDlet, so the check below can fail.
        Phone.pause(500);
        assertFalse(texasholdem09.instance.destroyed);
        // Quit is still selected, so this opens the question again.
        Phone.press(Phone.FIRE);
        Phone.waitFor("Quit?", 5000, () -> Phone.top().current != null && Phone.top().current.state == 4);
        // Without a move right, FIRE answers Yes.
        Phone.press(Phone.FIRE);
        Phone.waitFor("the MIDlet to end", 5000, () -> texasholdem09.instance.destroyed);
    }
}
