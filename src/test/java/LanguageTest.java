import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** With a phone locale the game doesn't know, the language list comes first; the language chosen sets every text
 *  and is kept over a restart. */
public class LanguageTest {
    @Test
    public void theChosenLanguageSetsTheTexts() throws Exception {
        // The game has no pt language, so the language list (scene 7) comes first.
        System.setProperty("microedition.locale", "pt-BR");
        Phone.start();
        Phone.waitScene(7);
        Phone.press(Phone.DOWN, 3); // de, en, es, fr: Français
        Phone.press(Phone.FIRE);
        DialogScreen welcome = (DialogScreen) Phone.waitScene(6);
        // Only the first word is compared; "Bienvenue" is nine characters.
        assertEquals("Bienvenue", Phone.text(welcome.dialog.itemAt(0)).substring(0, 9));
        Phone.press(Phone.SOFT_LEFT);
        MainMenuScreen menu = (MainMenuScreen) Phone.waitScene(9);
        assertEquals("Carrière", Phone.text(menu.items.itemAt(0).childAt(0)));
        assertEquals("Quitter", Phone.text(menu.sSlot.getLabel())); // the right soft key
        // Ended by the phone rather than through Quit; the restart must still find French.
        org.microemu.MIDletBridge.getMIDletAccess(texasholdem09.instance).destroyApp(true); // the phone ends the MIDlet
        Phone.restart("texasholdem09.jad"); // the choice is kept: no list, French
        assertEquals("Bienvenue", Phone.text(((DialogScreen) Phone.waitScene(6)).dialog.itemAt(0)).substring(0, 9));
    }
}
