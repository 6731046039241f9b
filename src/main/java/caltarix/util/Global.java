package caltarix.util;

/** Process-wide objects of the token SDK's screens. */
public class Global {
	private static LanguageLoader languageLoader = null;

	public static synchronized LanguageLoader getLanguageLoader() {
		if (languageLoader == null) {
			languageLoader = new LanguageLoader();
		}
		return languageLoader;
	}
}
