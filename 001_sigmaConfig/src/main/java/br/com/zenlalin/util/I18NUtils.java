/*
 * Looks up a text by key in a bundle loaded once per JVM and, when arguments are given, fills them
 * in with MessageFormat. The I18N overload only turns the key into its string form first.
 */
package br.com.zenlalin.util;

import br.com.zenlalin.constantes.I18N;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Reads the program's texts from the bundle br/com/zenlalin/constantes/i18n.properties (UTF-8,
 * one pt-BR text per key). A text is a MessageFormat pattern when arguments are passed.
 */
public final class I18NUtils {

	private static final String RESOURCE = "/br/com/zenlalin/constantes/i18n.properties";

	private I18NUtils() {
	}

	/**
	 * Loaded on first use, so it also works from other classes' static initialisers.
	 */
	private static final class Texts {
		/**
		 * If the file is missing or unreadable, BUNDLE stays null, and every lookup falls into the
		 * catch in getString and returns the key itself.
		 */
		static final ResourceBundle BUNDLE = load();

		private static ResourceBundle load() {
			try (InputStream in = I18NUtils.class.getResourceAsStream(RESOURCE)) {
				return new PropertyResourceBundle(new InputStreamReader(in, "UTF-8"));
			} catch (Exception e) {
				return null;
			}
		}
	}

	public static String getString(I18N key, Object... args) {
		return getString(String.valueOf(key), args);
	}

	/**
	 * An unknown key comes back unchanged, without its arguments. Arguments are shown as
	 * String.valueOf gives them, so numbers such as ports and account ids are not grouped.
	 */
	public static String getString(String key, Object... args) {
		String text;
		try {
			text = Texts.BUNDLE.getString(key);
		} catch (Exception e) {
			// Returning the key unchanged lets text that is already composed, such as a finished
			// message, pass through as it is.
			return String.valueOf(key);
		}
		if (args == null || args.length == 0) {
			return text;
		}
		Object[] values = new Object[args.length];
		for (int i = 0; i < args.length; i++) {
			// Each argument is converted to a String before formatting, so MessageFormat applies
			// no number format and 9000 stays "9000" instead of a grouped form.
			values[i] = String.valueOf(args[i]);
		}
		return MessageFormat.format(text, values);
	}
}
