import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StartTest {
    @Test
    public void bootsThroughTheSplashesToTheMainMenu() {
        Phone.start();
        Phone.waitScene(6);
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(2, Phone.waitScene(2).sceneId);
        assertEquals(4, Phone.waitScene(4).sceneId);
        GameState2 menu = Phone.waitScene(9);
        assertEquals(7, ((MenuScreen) menu).items.getItemCount());
    }
}
