import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Loading, the first-start screen, the two splashes, the main menu; up/down move its selection. */
public class StartTest {
    @Test
    public void bootsThroughTheSplashesToTheMainMenu() {
        Phone.start();
        Phone.waitScene(6);
        Phone.press(Phone.SOFT_LEFT);
        // After Next, splash 2 and then splash 4 come before the main menu (scene 9).
        assertEquals(2, Phone.waitScene(2).sceneId);
        assertEquals(4, Phone.waitScene(4).sceneId);
        MainMenuScreen menu = (MainMenuScreen) Phone.waitScene(9);
        assertEquals(7, menu.items.getItemCount());
        assertEquals(0, menu.items.selectedIndex);
        // Each press moves the selection one row, so two presses from 0 reach 2.
        Phone.press(Phone.DOWN, 2);
        assertEquals(2, menu.items.selectedIndex);
        Phone.press(Phone.UP);
        assertEquals(1, menu.items.selectedIndex);

        // the image cache: sprites of the same pixels in other shapes get images of their own shapes
        ImageSprite wide = new ImageSprite();
        ImageSprite tall = new ImageSprite();
        // Both sprites use the same 8 pixels in different shapes, 4x2 and 2x4; a cache keyed only
        // on the pixels would give the tall sprite the wide sprite's 4-pixel width.
        wide.setRgbPixels(new int[8], (short) 4, (short) 2, true);
        tall.setRgbPixels(new int[8], (short) 2, (short) 4, true);
        assertEquals(4, wide.getImage().getWidth());
        assertEquals(2, tall.getImage().getWidth());
    }
}
