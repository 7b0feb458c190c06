import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The right soft key at the table opens the pause menu: Resume (or its right soft key) goes back to the
 *  player's turn, Options and Help open and come back to it, Main menu leaves the table. */
public class PauseMenuTest {
    private static SelectionMenu pause() {
        Phone.press(Phone.SOFT_RIGHT);
        return (SelectionMenu) Phone.waitScene(15);
    }

    private static void backToTheTable() {
        Phone.waitScene(28);
        Phone.yourTurn();
    }

    @Test
    public void resumeOptionsHelpAndMainMenu() {
        Phone.start();
        Phone.quickGame();
        // Resume is preselected, so FIRE resumes.
        assertEquals(5, pause().items.getItemCount()); // Resume, Options, Help, Main menu, Quit
        Phone.press(Phone.FIRE);
        backToTheTable();
        pause();
        // The right soft key resumes like Resume.
        Phone.press(Phone.SOFT_RIGHT);
        backToTheTable();

        pause();
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitScene(13);
        Phone.press(Phone.SOFT_RIGHT);
        // Back from Options, Options (1) stays selected, so one down reaches Help.
        assertEquals(1, ((SelectionMenu) Phone.waitScene(15)).items.selectedIndex);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitScene(12);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitScene(15);
        // One down from Help reaches Main menu.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitScene(9);
    }
}
