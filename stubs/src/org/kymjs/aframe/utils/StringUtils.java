/* Stand-in for the org.kymjs.aframe StringUtils class used by this app: empty checks and simple e-mail, phone and number tests. Not the library's code. */
package org.kymjs.aframe.utils;

import java.util.regex.Pattern;

public final class StringUtils {

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	/** Mainland China mobile number: 11 digits starting with 1. */
	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
	private static final Pattern NUMBER = Pattern.compile("^\\d+$");

	private StringUtils() {
	}

	/** True for null, "" and text made only of whitespace. */
	public static boolean isEmpty(CharSequence input) {
		if (input == null) {
			return true;
		}
		for (int i = 0; i < input.length(); i++) {
			if (!Character.isWhitespace(input.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	public static boolean isEmail(CharSequence input) {
		return input != null && EMAIL.matcher(input.toString().trim()).matches();
	}

	public static boolean isPhone(CharSequence input) {
		return input != null && PHONE.matcher(input.toString().trim()).matches();
	}

	/** True when the text is one or more decimal digits. */
	public static boolean isNumber(CharSequence input) {
		return input != null && NUMBER.matcher(input.toString().trim()).matches();
	}
}
