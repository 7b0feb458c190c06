import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The phone pauses the MIDlet during a 3 s splash: the sound is muted and the game clock stops, so the splash
 *  stays; on resume the mute is lifted and the clock goes on where it stopped. */
public class PauseTest {
    @Test
    public void pauseMutesAndFreezesTheClock() throws Exception {
        Phone.start();
        Phone.waitScene(6);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitScene(2);
        org.microemu.MIDletAccess phone = org.microemu.MIDletBridge.getMIDletAccess(texasholdem09.instance);
        phone.pauseApp();
        // Gives the pause time to take effect.
        Phone.pause(300);
        assertTrue("muted", VolumeControl2.getInstance().isSuspended());
        int clock = texasholdem09.instance.getElapsedTime();
        // 4 s is longer than the 3 s splash; an unchanged clock and scene 2 show the splash
        // stayed.
        Phone.pause(4000);
        assertEquals(clock, texasholdem09.instance.getElapsedTime());
        assertEquals(2, Phone.top().sceneId);
        phone.startApp();
        Phone.pause(300);
        assertFalse("mute lifted", VolumeControl2.getInstance().isSuspended());
        int resumed = texasholdem09.instance.getElapsedTime();
        // After 300 ms running again, the clock is at most under 1 s past where it stopped.
        assertTrue(clock + " -> " + resumed, resumed >= clock && resumed < clock + 1000);
        // The splash then goes on to scene 4.
        Phone.waitScene(4);
    }
}
