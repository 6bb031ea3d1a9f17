/* Stand-in for the Yixin SDK string helper used by this app: blank-string test. Not the library's code. */
package im.yixin.sdk.util;

public final class StringUtil {

	private StringUtil() {
	}

	/** True for null, the empty string, or a string of whitespace only. */
	public static boolean isBlank(String text) {
		if (text == null) {
			return true;
		}
		for (int i = 0; i < text.length(); i++) {
			if (!Character.isWhitespace(text.charAt(i))) {
				return false;
			}
		}
		return true;
	}
}
