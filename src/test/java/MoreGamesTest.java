/*
 * Walks from the main menu to the more-games screen, checks its list, then buys the second entry
 * and confirms. The emulator's message listener collects each text it reports, and the test
 * expects the MIDlet to end and the first collected text to end with the product's URL.
 */
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** More games lists the JAD's products; Buy, confirmed, hands the product's URL to the phone and the MIDlet ends. */
public class MoreGamesTest {
    @Test
    public void buyHandsTheUrlToThePhone() {
        List<String> requests = new ArrayList<>();
        org.microemu.app.ui.Message.addListener((level, title, text, e) -> requests.add(text));
        Phone.start();
        Phone.toMainMenu();
        // From the first item, five downs select the sixth entry of the main menu.
        Phone.press(Phone.DOWN, 5);
        Phone.press(Phone.FIRE);
        MoreGamesScreen games = (MoreGamesScreen) Phone.waitScene(18);
        assertEquals(4, games.entryCount);
        assertEquals("Blackjack", Phone.text(games.items.itemAt(0).childAt(0)));
        Phone.press(Phone.RIGHT); // Solitaire
        Phone.press(Phone.FIRE); // Buy
        Phone.waitFor("the confirmation", 5000, () -> Phone.top().current != null && Phone.top().current.state == 4);
        Phone.press(Phone.FIRE);
        Phone.waitFor("the MIDlet to end", 5000, () -> texasholdem09.instance.destroyed);
        Phone.waitFor("the URL", 5000, () -> !requests.isEmpty());
        assertTrue(requests.get(0), requests.get(0).endsWith(": http://example.com/games/solitaire"));
    }
}
