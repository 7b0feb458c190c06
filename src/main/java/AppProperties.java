/*
 * Reads an application property of the running MIDlet by key, returning the text "NULL" when the
 * lookup throws or finds nothing.
 */
import javax.microedition.midlet.MIDlet;

public final class AppProperties extends TextFormatter {
    public final String transform(String key) {
        String value = null;
        try {
            value = ((MIDlet) texasholdem09.instance).getAppProperty(key);
        } catch (Exception ex) {
        }
        if (value == null) {
            value = "NULL";
        }
        return value;
    }
}
