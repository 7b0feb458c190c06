import org.junit.Test;

import javax.microedition.rms.RecordStore;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The RMS record: each start reads stores a1 and a2 and keeps the newer one whose CRC holds, and writes to the other;
 *  a damaged newer store falls back to the older copy. */
public class SaveRecordTest {
    @Test
    public void aDamagedStoreFallsBackToTheOther() throws Exception {
        Phone.start();
        Phone.toMainMenu();
        switchOff(0); // sound off: written to a2
        quit();
        Phone.restart("texasholdem09.jad");
        Phone.toMainMenu();
        assertFalse(GameApp.getInstance2().getEffectPlayer().enabled);
        switchOff(1); // tips off: written to a1, the newer store now
        RecordStore a1 = RecordStore.openRecordStore("a1", false);
        byte[] record = a1.getRecord(1);
        // Flipping the lowest bit of the last byte makes the CRC no longer hold for a1.
        record[record.length - 1] ^= 1;
        a1.setRecord(1, record, 0, record.length);
        a1.closeRecordStore();
        quit();
        Phone.restart("texasholdem09.jad");
        Phone.toMainMenu();
        // Sound stays off either way, since both a1 and a2 were written with sound off.
        assertFalse(GameApp.getInstance2().getEffectPlayer().enabled);
        assertTrue("a2 (tips still on) replaces the damaged a1", GameApp.getInstance2().getOptions().enabled);
    }

    /** Options: the sound (row 0) or tips (row 1) switch to Off, then back to the main menu, which writes the record. */
    private static void switchOff(int row) {
        // Options is the fourth item of the main menu.
        Phone.press(Phone.DOWN, 3);
        Phone.press(Phone.FIRE);
        Phone.waitScene(13);
        Phone.press(Phone.DOWN, row);
        // LEFT turns the selected row's switch to Off.
        Phone.press(Phone.LEFT);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitScene(9);
    }

    private static void quit() {
        Phone.press(Phone.SOFT_RIGHT); // Exit -> "Quit?" -> Yes
        // Any popup that is shown counts as the Quit? dialog.
        Phone.waitFor("Quit?", 5000, () -> Phone.top().current != null && Phone.top().current.state == 4);
        Phone.press(Phone.FIRE);
    }
}
