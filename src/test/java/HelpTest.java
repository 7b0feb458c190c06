import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Left/right page through the six help tabs and About; About shows the version, which matches the JAD. */
public class HelpTest {
    @Test
    public void tabsPageAndAboutShowsTheVersion() {
        Phone.start();
        Phone.toMainMenu();
        Phone.press(Phone.DOWN, 4);
        Phone.press(Phone.FIRE);
        HelpScreen help = (HelpScreen) Phone.waitScene(12);
        Set<String> pages = new HashSet<>();
        // Six tabs plus About make seven pages, each with its own text, so the set ends with seven
        // entries.
        for (int tab = 0; tab < 7; tab++) {
            assertEquals(tab, help.deck.selectedIndex);
            pages.add(Phone.text(help.dialog.itemAt(0)));
            Phone.press(Phone.RIGHT);
        }
        assertEquals(7, pages.size());
        // Seven rights wrap back to the first tab; left from there wraps to About, the last.
        Phone.press(Phone.LEFT); // back from the first tab to About
        String about = Phone.text(help.dialog.itemAt(0));
        assertTrue(about, about.contains("Version 1.19.64\n")); // the JAD's MIDlet-Version is the built-in one: no "-ERROR"
    }
}
