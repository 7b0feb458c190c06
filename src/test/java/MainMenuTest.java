import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Each main-menu item opens its screen (career lobby, quick-game setup, statistics, options, help, more games). */
public class MainMenuTest {
    @Test
    public void eachItemOpensItsScreen() {
        Phone.start();
        MainMenuScreen menu = (MainMenuScreen) Phone.toMainMenu();
        // item, scene; more games right after the quick-game setup: it stays listed
        int[][] items = {{1, 16}, {5, 18}, {0, 11}, {2, 10}, {3, 13}, {4, 12}};
        for (int[] item : items) {
            // Moves down until the wanted item is selected, since the array is not in menu order.
            while (menu.items.selectedIndex != item[0]) {
                Phone.press(Phone.DOWN);
            }
            Phone.press(Phone.FIRE);
            // The career lobby (11) and quick-game setup (16) show a tip first, which must be
            // closed.
            if (item[1] == 11 || item[1] == 16) {
                Phone.closeTip(item[1]);
            }
            assertEquals(item[1], Phone.waitScene(item[1]).sceneId);
            Phone.press(Phone.SOFT_RIGHT);
            menu = (MainMenuScreen) Phone.waitScene(9);
        }
    }
}
