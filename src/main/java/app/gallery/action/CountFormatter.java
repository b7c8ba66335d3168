/*
 * Formats counts for display and finds characters a file name may not hold.
 */
package app.gallery.action;

import java.text.NumberFormat;

public class CountFormatter {
    /**
     * The rejected characters: backslash, slash, colon, asterisk, question mark, double quote,
     * angle brackets, vertical bar and newline.
     */
    private static final String INVALID_CHARS = "\\/:*?\"<>|\n";

    /**
     * The count with the locale's digit grouping, e.g. "1,234".
     */
    public static CharSequence format(int count) {
        // The grouping follows the default locale at each call.
        return NumberFormat.getIntegerInstance().format(count);
    }

    /**
     * The first character a file name may not hold, or null when there is none.
     */
    public static String findInvalidChar(String text) {
        // Scans left to right, so "a:b*c" gives ":"; an empty text gives null.
        for (int i = 0; i < text.length(); i++) {
            if (INVALID_CHARS.indexOf(text.charAt(i)) >= 0) {
                return String.valueOf(text.charAt(i));
            }
        }
        return null;
    }
}
