import java.io.PrintStream;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/** Runs the MIDlet in the test's JVM the way the phone does, presses its keys and reads the game's own state. */
public final class Phone {
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7,
            CLEAR = -8, STAR = 42, POUND = 35;

    /** Starts the MIDlet with the project's JAD and waits for the first scene. */
    public static void start() {
        start("texasholdem09.jad");
    }

    public static void start(final String jad) {
        System.setOut(new PrintStream(System.out) {});
        texasholdem09.canvas = null;
        Thread boot = new Thread(() -> org.microemu.app.Headless.main(
                new String[] {"--usesystemclassloader", "--propertiesjad", jad, "texasholdem09"}));
        boot.setDaemon(true);
        boot.start();
        waitFor("the first scene", 20000, () -> texasholdem09.canvas != null && top() != null);
    }

    /** The scene on top of the game's scene stack, or null before the boot list ran. */
    public static GameState2 top() {
        try {
            return GameApp.getInstance2().getRanks().stack.top();
        } catch (RuntimeException notYet) {
            return null;
        }
    }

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
    public static GameState2 waitScene(final int sceneId) {
        waitFor("scene " + sceneId, 20000, () -> top() != null && top().sceneId == sceneId && top().renderer != null
                && top().renderer.isAncestorOf(MainGame.getInstance().rootNode));
        return top();
    }

    /** Boots to the main menu: the first-start screen (Next), the two splashes. */
    public static GameState2 toMainMenu() {
        waitScene(6);
        press(SOFT_LEFT);
        return waitScene(9);
    }

    public static void waitFor(final String what, final int millis, final BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            pause(50);
        }
    }

    public static void pause(final int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
