import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;

/** The language at start: Force-Locale wins over the phone; auto-xx takes the phone's language, xx when the game lacks it;
 *  "menu" (or no language found) opens the language list. Ids: de 9, en 11, es 12, fr 14, it 19. */
public class LocaleTest {
    @Test
    public void forceLocaleAutoAndMenu() throws Exception {
        assertEquals(9, boot("de", "fr-FR"));
        // Spanish exists, so the phone's es wins over the auto fallback.
        assertEquals(12, boot("auto-it", "es-ES"));
        // Portuguese is missing, so the fallback it is taken.
        assertEquals(19, boot("auto-it", "pt-BR"));
        assertEquals(-7, boot("menu", "en-US"));
        // An empty Force-Locale and an unknown phone language find no language.
        assertEquals(-7, boot("", "xx"));
    }

    /** Starts the MIDlet with the project's JAD plus Force-Locale on a phone with this locale; the language it took
     *  (-7: the language list came first), then ends it. */
    private static int boot(String forceLocale, String phoneLocale) throws Exception {
        Path jad = Files.createTempFile("texasholdem09", ".jad");
        // Force-Locale is added to a temporary copy, leaving the project JAD unchanged.
        Files.write(jad, (new String(Files.readAllBytes(Paths.get("texasholdem09.jad")), "UTF-8")
                + "Force-Locale: " + forceLocale + "\n").getBytes("UTF-8"));
        System.setProperty("microedition.locale", phoneLocale);
        // The first call starts the MIDlet; later calls restart it.
        if (texasholdem09.instance == null) {
            Phone.start(jad.toString());
        } else {
            Phone.restart(jad.toString());
        }
        Phone.waitFor("the first screen", 20000, () -> Phone.top().sceneId == 6 || Phone.top().sceneId == 7);
        // Scene 7 is the language list; otherwise the stored language id is read.
        int language = Phone.top().sceneId == 7 ? -7 : OptionsStore.getLevel();
        synchronized (texasholdem09.lock) {
            texasholdem09.instance.shutdown();
        }
        return language;
    }
}
