import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Leaving a quick game through the pause menu, or the phone ending the MIDlet, saves it; Continue? Yes brings the
 *  same table back, No discards it. */
public class SaveResumeTest {
    @Test
    public void quitSavesTheGameAndContinueBringsItBack() throws Exception {
        Phone.start();
        Phone.quickGame();
        Phone.fold(); // the next hand: a table that differs from a new game's
        Phone.yourTurn();
        String saved = table();

        Phone.quitAndRestart();
        quickGameContinue();
        // Select answers Yes; No is one step to the right.
        Phone.press(Phone.FIRE);
        Phone.yourTurn();
        // The whole engine state is compared as one string, so any field that is not restored
        // fails here.
        assertEquals(saved, table());

        Phone.press(Phone.FIRE); // check or call: the next turn comes in this hand
        Phone.waitFor("the call", 10000, () -> !(Phone.top().current instanceof ActionMenu));
        Phone.yourTurn();
        saved = table();
        // The game is ended from outside, with no Quit, so the save has to come from the MIDlet's
        // own destroy path.
        org.microemu.MIDletBridge.getMIDletAccess(texasholdem09.instance).destroyApp(true); // the phone ends the MIDlet
        Phone.restart("texasholdem09.jad");
        Phone.toMainMenu();
        quickGameContinue();
        Phone.press(Phone.FIRE);
        Phone.yourTurn();
        assertEquals(saved, table());

        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitScene(15);
        Phone.press(Phone.DOWN, 3); // Main menu: save + main menu
        Phone.press(Phone.FIRE);
        Phone.waitScene(9);
        quickGameContinue();
        Phone.press(Phone.RIGHT); // No: the save is dropped, the quick-game setup opens
        Phone.press(Phone.FIRE);
        Phone.waitFor("the quick-game setup", 10000, () -> Phone.top().sceneId == 16);
        // After No, the save store's flag for the discarded game is false.
        assertFalse(GameApp.getInstance2().getSaveStore().getTile(3).flagValue);
    }

    /** Main menu -> Quick game: waits for "Continue the saved game?". */
    private static void quickGameContinue() {
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitFor("Continue?", 10000, () -> Phone.top().current instanceof ChoicePanel
                && Phone.top().current.state == 4);
    }

    /** The table as the engine holds it: phase, seat to act, board, each seat's status, chips, bet, hole cards and marker. */
    private static String table() {
        PokerTable b = GameApp.getInstance2().getTableSession().renderer;
        // This must be called while the GameScreen is on top, because the seat markers are read
        // from the current scene.
        StringBuilder s = new StringBuilder("phase=" + b.turnPhase + " toAct=" + b.hand.indexOf(b.currentUnit)
                + " board=" + Arrays.toString(b.hand.visible));
        for (int i = 0; i < b.hand.slotCount; i++) {
            PokerPlayer t = b.hand.slots[i];
            TileWindow icon = ((GameScreen) Phone.top()).renderer2.items[i].statusIcon; // dealer or blind marker
            s.append(" | " + t.status + " $" + t.count + " +" + t.delta + " " + Arrays.toString(t.bufferB)
                    + (icon.enabled ? " icon " + icon.index : ""));
        }
        return s.toString();
    }
}
