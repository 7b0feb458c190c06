import java.io.PrintStream;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/** Runs the MIDlet in the test's JVM the way the phone does, presses its keys and reads the game's own state. */
public final class Phone {
    /**
     * The digit, star and pound keys are sent as their character codes ('*' is 42, '#' is 35), as
     * MIDP key codes are; the navigation and soft keys are the negative codes the game's canvas
     * handles.
     */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7,
            CLEAR = -8, STAR = 42, POUND = 35;

    /** Starts the MIDlet with the project's JAD and waits for the first scene. */
    public static void start() {
        start("texasholdem09.jad");
    }

    public static void start(final String jad) {
        System.setOut(new PrintStream(System.out) {});
        if (System.getProperty("microedition.locale") == null) {
            System.setProperty("microedition.locale", "en-US"); // the phone's locale, unless the test set one
        }
        // user.home is set only once per JVM, so a restart finds the records written before it.
        if (rmsHome == null) { // the RMS goes to files under a fresh home of this JVM: kept over a restart, not shared
            try {
                rmsHome = java.nio.file.Files.createTempDirectory("texasholdem09-rms").toString();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("user.home", rmsHome);
        }
        // The previous run's canvas is cleared so that the wait below only passes once the new
        // MIDlet has set its own.
        texasholdem09.canvas = null;
        Thread boot = new Thread(() -> org.microemu.app.Headless.main(
                new String[] {"--usesystemclassloader", "--propertiesjad", jad, "--rms", "file", "texasholdem09"}));
        // This is a daemon thread so that the emulator cannot keep the JVM alive once the tests
        // end.
        boot.setDaemon(true);
        boot.start();
        waitFor("the first scene", 20000, () -> texasholdem09.canvas != null && top() != null);
        MathUtil.setSeed(0); // the game seeds its deals from the clock; tests deal the same cards each run
    }

    private static String rmsHome;

    /** Starts the MIDlet again once it has ended (as the phone does after an exit); the RMS stays. */
    public static void restart(final String jad) {
        // A restart is only valid after the MIDlet has ended; starting over a running one would
        // boot a second emulator.
        waitFor("the MIDlet to end", 10000, () -> texasholdem09.instance.destroyed);
        LocaleResolver.localeId = 0; // a new start on the phone has fresh statics
        start(jad);
    }

    /** The scene on top of the game's scene stack, or null before the boot list ran. */
    public static Scene top() {
        // The game app or its stack may not exist yet during boot, so any runtime failure here
        // means "no scene yet".
        try {
            return GameApp.getInstance2().getCommandHandler().stack.top();
        } catch (RuntimeException notYet) {
            return null;
        }
    }

    /**
     * The key is held 80 ms and then 150 ms is left after release, so each press gets handled by
     * the game loop before the next one.
     */
    public static void press(final int key) {
        texasholdem09.canvas.keyPressed(key);
        pause(80);
        texasholdem09.canvas.keyReleased(key);
        pause(150);
    }

    public static void press(final int key, final int times) {
        for (int i = 0; i < times; i++) {
            press(key);
        }
    }

    public static void hold(final int key, final int millis) {
        texasholdem09.canvas.keyPressed(key);
        pause(millis);
        texasholdem09.canvas.keyReleased(key);
        pause(150);
    }

    /** Waits until the scene with this id is on top and has the key focus. */
    public static Scene waitScene(final int sceneId) {
        // The renderer must already be attached under the game's root node; the right scene id
        // alone can come before the scene takes keys.
        waitFor("scene " + sceneId, 20000, () -> top() != null && top().sceneId == sceneId && top().renderer != null
                && top().renderer.isAncestorOf(MainGame.getInstance().rootNode));
        return top();
    }

    /** Boots to the main menu: the first-start screen (Next), the two splashes. */
    public static Scene toMainMenu() {
        waitScene(6);
        press(SOFT_LEFT);
        return waitScene(9);
    }

    /** Waits for this scene and closes the one-time tips it opens with (tips are on until Options switch them off). */
    public static Scene closeTip(final int sceneId) {
        waitFor("the tip on scene " + sceneId, 20000, () -> top() != null && top().sceneId == sceneId && top().current != null
                && top().current.state == 4);
        // Each Select closes one tip, and the 600 ms pause lets the next tip open before the loop
        // looks again.
        while (top().current != null) {
            waitFor("a tip to show", 5000, () -> top().current == null || top().current.state == 4);
            press(SOFT_LEFT);
            pause(600);
        }
        return waitScene(sceneId);
    }

    /** Main menu -> Quick game -> Start (the default setup: a ring game at 5/10); waits for the player's first turn. */
    public static PokerTable quickGame() {
        toMainMenu();
        press(DOWN);
        press(FIRE);
        closeTip(16);
        press(DOWN, 3);
        press(FIRE);
        yourTurn();
        return PokerTable.currentInstance();
    }

    /** Waits at the table until the action menu is up for the player. */
    public static void yourTurn() {
        waitFor("the action menu", 30000, () -> top().sceneId == 28 && top().current instanceof ActionMenu
                && top().current.state == 4);
    }

    /** At the action menu: Fold (the last item), then waits until the menu is gone. */
    public static void fold() {
        press(DOWN, 3);
        press(FIRE);
        waitFor("the fold", 10000, () -> !(top().current instanceof ActionMenu));
    }

    /** Holds 0 for 3 s to arm the tester codes, then types the code, e.g. "7777". */
    public static void testerCode(final String digits) {
        // The 3.5 s hold is past the 3 s arming time.
        hold('0', 3500);
        for (char digit : digits.toCharArray()) {
            // The char is widened to its key code, so '7' is sent as 55.
            press(digit);
        }
    }

    /** At the career lobby: closes with OK the tips, messages and unlock popups it shows in turn; stops at a
     *  yes/no dialog (left open) or when nothing more shows. Returns the popups in the order they showed. */
    public static java.util.List<Popup> lobby() {
        java.util.List<Popup> shown = new java.util.ArrayList<>();
        waitScene(11);
        while (true) {
            // A further popup has 2.5 s to show; if none shows in that time, the lobby is taken as
            // settled.
            long end = System.currentTimeMillis() + 2500;
            while ((top().current == null || top().current.state != 4) && System.currentTimeMillis() < end) {
                pause(50);
            }
            final Popup popup = top().current;
            if (popup == null || popup.state != 4) {
                return shown;
            }
            shown.add(popup);
            if (popup instanceof ChoicePanel) {
                return shown;
            }
            press(SOFT_LEFT);
            // This waits for a different popup object, because the next one may show with the same
            // state.
            waitFor("the popup to close", 5000, () -> top().current != popup);
        }
    }

    /** At the table: presses Select (call, OK) whenever the table waits for you, until the game is over and the
     *  career lobby is back. */
    public static void playToLobby() {
        // The condition itself presses Select on each poll, and each press takes about 230 ms of
        // the 120 s.
        waitFor("the end of the game", 120000, () -> {
            Scene top = top();
            if (top.sceneId == 28 && top.current != null && top.current.state == 4) {
                press(FIRE);
            }
            return top.sceneId == 11;
        });
    }

    /** At the table: the pause menu's Quit, confirmed (the game is saved), then the phone starts the game anew
     *  and goes on to the main menu. */
    public static void quitAndRestart() {
        press(SOFT_RIGHT);
        waitScene(15);
        press(DOWN, 4); // Quit -> "Quit?" -> Yes: save + quit
        press(FIRE);
        waitFor("Quit?", 5000, () -> top().current instanceof ChoicePanel && top().current.state == 4);
        press(FIRE);
        restart("texasholdem09.jad");
        toMainMenu();
    }

    /** The text a TextSprite of the game shows. */
    public static String text(final Object sprite) {
        return StringUtil.bufferToString(((TextSprite) sprite).text);
    }

    public static void waitFor(final String what, final int millis, final BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            Scene top = top(); // read once: the boot may replace the stack between two reads
            // The assertion only fails once the deadline has passed; a 0 ms wait fails on the
            // first false.
            assertTrue("timed out waiting for " + what + " (on top: " + (top == null ? null : top.getClass().getName() + " "
                    + top.sceneId + " " + top.current) + ")", System.currentTimeMillis() < end);
            pause(50);
        }
    }

    public static void pause(final int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupt is turned into an unchecked failure so that the test stops.
            throw new IllegalStateException(e);
        }
    }
}
