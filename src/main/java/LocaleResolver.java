/**
 * Works out one locale id and caches it in localeId, so later calls return at once. A forced
 * preference string is matched first; if that gives nothing, the system property is matched
 * instead. The result is then narrowed to a supported locale by resolveLocale. The value 2 comes
 * back for the "menu" choice and whenever nothing matches, while 1 is used inside as "no match
 * yet".
 */
public final class LocaleResolver {

	public static short[] knownLocales = new short[] { 9, 11, 12, 14, 19, 1 };
	public static short localeId = 0;

	private static short getCandidateCount() {
		return 5;
	}

	public static short detectLocale() {
		if (localeId != 0) {
			return localeId;
		}
		// matchLocale lowercases and edits its argument in place, so it gets a copy and
		// prefFromProps stays intact for the "auto-" check below.
		ByteString prefFromProps = new ByteString(
				MainGame.decodeBuffer(StringUtil.toBuffer("Force-Locale")));
		localeId = matchLocale(new ByteString(prefFromProps));
		if (localeId == 2) {
			return localeId;
		}
		if (localeId == 1) {
			localeId = readSystemLocale();
		}
		localeId = resolveLocale(localeId);
		// Still unresolved and the preference starts with "auto-": the rest after the prefix is
		// matched, e.g. "auto-fr" gives 14.
		if ((localeId == 1)
				&& (prefFromProps.substring(0, 5)
						.contentEquals(StringUtil.toBuffer("auto-")))) {
			localeId = matchLocale(prefFromProps.substring(5, -1));
			localeId = resolveLocale(localeId);
		}
		if (localeId == 1) {
			localeId = 2;
		}
		return localeId;
	}

	private static short readSystemLocale() {
		String ls = "NULL";
		try {
			ls = System.getProperty("microedition.locale");
		} catch (Exception exceptionObject) {
		}
		if (ls == null)
			ls = "NULL";
		return matchLocale(StringUtil.toBuffer(ls));
	}

	/**
	 * Returns 1 for text shorter than two bytes or unknown text, 2 for "menu", a full code for the
	 * eight listed four-letter region forms, or otherwise a language code taken from the first two
	 * letters.
	 */
	private static short matchLocale(ByteString text) {
		if (text.length() < 2) {
			return 1;
		}
		text.toLowerCase();
		// Removes the first space, underscore and hyphen found (ASCII 32, 95, 45), so a tag like
		// "en-US" compares as "enus"; later repeats of the same separator stay.
		byte[] separators = { 32, 95, 45 };
		int t;
		for (int j = 0; j < 3; j++) {
			t = text.indexOf(separators[j]);
			if (t != -1)
				text.shiftLeft(t, 1);
		}
		if (text.contentEquals(StringUtil.toBuffer("menu"))) {
			return 2;
		}
		
		if (text.contentEquals(StringUtil.toBuffer("deat"))) {
			t = 4105;
		} else if (text.contentEquals(StringUtil.toBuffer("dede"))) {
			t = 8201;
		} else if (text.contentEquals(StringUtil.toBuffer("enau"))) {
			t = 4107;
		} else if (text.contentEquals(StringUtil.toBuffer("enca"))) {
			t = 8203;
		} else if (text.contentEquals(StringUtil.toBuffer("engb"))) {
			t = 12299;
		} else if (text.contentEquals(StringUtil.toBuffer("enus"))) {
			t = 16395;
		} else if (text.contentEquals(StringUtil.toBuffer("esco"))) {
			t = 4108;
		} else if (text.contentEquals(StringUtil.toBuffer("eses"))) {
			t = 8204;
		} else {
			// Falls back to the language part, e.g. "fr-ca" becomes "frca", misses every full form
			// and then matches "fr" as 14.
			text.set(text.substring(0, 2));
			if (text.contentEquals(StringUtil.toBuffer("de"))) {
				t = 9;
			} else if (text.contentEquals(StringUtil.toBuffer("en"))) {
				t = 11;
			} else if (text.contentEquals(StringUtil.toBuffer("es"))) {
				t = 12;
			} else if (text.contentEquals(StringUtil.toBuffer("fr"))) {
				t = 14;
			} else if (text.contentEquals(StringUtil.toBuffer("it"))) {
				t = 19;
			} else
				return 1;
		}
		return (short) t;
	}

	/**
	 * An exact match wins; otherwise the last entry with the same low 12 bits is taken, else 1.
	 * For example, 8203 ("enca") has low bits 11 and so resolves to 11.
	 */
	private static short resolveLocale(short locale) {
		short candidate = 1;
		// Scans only the first getCandidateCount() entries, which is 5.
		for (int i = 0; i < getCandidateCount(); i++) {
			if (locale == knownLocales[i]) {
				return knownLocales[i];
			}
			if ((locale & 0xFFF) == (knownLocales[i] & 0xFFF)) {
				candidate = knownLocales[i];
			}
		}
		return (short) candidate;
	}
}
