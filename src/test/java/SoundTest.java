import org.junit.Test;

import javax.microedition.media.Player;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Sound: with sound off nothing plays; switching it on plays sound 2; every sound index, 0-5 in the menus and 6-24 at
 *  the table, finds its MediaInfo and starts a MicroEmulator Player. */
public class SoundTest {
    @Test
    public void everySoundReachesAPlayer() {
        Phone.start();
        Phone.toMainMenu();
        Phone.press(Phone.DOWN, 3);
        Phone.press(Phone.FIRE);
        Phone.waitScene(13);
        Phone.press(Phone.LEFT); // sound off
        // With sound off, stopAndPlay starts no Player for the sound.
        assertFalse("sound off plays nothing", plays(3));
        Phone.press(Phone.RIGHT); // sound on: the game plays sound 2
        // The game plays sound 2 on its own loop, so the test waits for it instead of checking
        // once.
        Phone.waitFor("sound 2", 10000, () -> started() && channel().sound == bank(2));
        for (int sound = 0; sound < 6; sound++) {
            assertTrue("sound " + sound, plays(sound));
        }
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitScene(9);
        // From Options (item 3), two presses up reach Quick game (item 1).
        Phone.press(Phone.UP, 2); // Quick game, start
        Phone.press(Phone.FIRE);
        Phone.closeTip(16);
        Phone.press(Phone.DOWN, 3);
        Phone.press(Phone.FIRE);
        Phone.waitScene(28);
        for (int sound = 6; sound < 25; sound++) {
            assertTrue("sound " + sound, plays(sound));
        }
    }

    /** Plays the sound as the game does (between two frames of the game loop): did its MediaInfo start a Player? */
    private static boolean plays(int sound) {
        // The game's lock keeps the loop from playing another sound between the call and the
        // check.
        synchronized (texasholdem09.lock) {
            GameApp.getInstance2().getEffectPlayer().stopAndPlay(sound);
            // The MediaInfo is compared by identity with the bank's entry for this index.
            return started() && channel().sound == bank(sound);
        }
    }

    private static SoundPlayer channel() {
        return VolumeControl2.getInstance().getChannel(0).engine;
    }

    private static MediaInfo bank(int sound) {
        return GameApp.getInstance2().getEffectPlayer().displayState.getSound(sound);
    }

    private static boolean started() {
        MediaTrack track = channel().player;
        // Player.STARTED is the MMAPI state of a Player that is playing.
        return track != null && track.player != null && track.player.getState() == Player.STARTED;
    }
}
