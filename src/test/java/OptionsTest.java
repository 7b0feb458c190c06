/*
 * Sets options in one run, ends the MIDlet the way the phone does, then restarts it on the same
 * record store and checks that each setting came back. The quick-game tip is shown first, so that
 * Reset has a set tip flag, index 4, to clear.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Options: Reset forgets the tips shown; sound and tips switch off; the phone ends the MIDlet; all is kept. */
public class OptionsTest {
    @Test
    public void soundTipsAndResetAreKept() throws Exception {
        Phone.start();
        Phone.toMainMenu();
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.closeTip(16); // the quick-game tip is shown once
        assertTrue(GameApp.getInstance2().getTipFlags().flags[4]);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitScene(9);
        Phone.press(Phone.DOWN, 2);
        Phone.press(Phone.FIRE);
        Phone.waitScene(13);
        Phone.press(Phone.DOWN, 3);
        Phone.press(Phone.FIRE); // Reset? Yes
        Phone.waitFor("Reset?", 5000, () -> Phone.top().current != null && Phone.top().current.state == 4);
        Phone.press(Phone.FIRE);
        Phone.waitFor("the reset", 5000, () -> !GameApp.getInstance2().getTipFlags().flags[4]);
        Phone.waitScene(13);
        // Three ups go from the Reset row back to the sound row; left on a row picks Off.
        Phone.press(Phone.UP, 3);
        Phone.press(Phone.LEFT); // sound off
        Phone.press(Phone.DOWN);
        Phone.press(Phone.LEFT); // tips off
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitScene(9);
        // Called straight on the emulator's access rather than through the game's menu; the
        // restart then reads back what the game kept.
        org.microemu.MIDletBridge.getMIDletAccess(texasholdem09.instance).destroyApp(true); // the phone ends the MIDlet

        Phone.restart("texasholdem09.jad");
        Phone.toMainMenu();
        assertFalse(GameApp.getInstance2().getEffectPlayer().enabled);
        assertFalse(GameApp.getInstance2().getOptions().enabled);
        assertFalse(GameApp.getInstance2().getTipFlags().flags[4]);
        Phone.press(Phone.DOWN, 3);
        Phone.press(Phone.FIRE);
        Scene options = Phone.waitScene(13);
        assertEquals(0, RadioGroup.asRadioGroup(options.packet.getValue(4)).selectedIndex); // Off
        assertEquals(0, RadioGroup.asRadioGroup(options.packet.getValue(5)).selectedIndex);
    }
}
