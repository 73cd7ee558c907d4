/*
 * Null-tolerant string helpers.
 */
package com.app.base.util;

public class StringUtils {

    /**
     * Cuts text longer than max characters to max and adds "...". Null gives "".
     */
    public static String truncate(String text, int max) {
        if (text == null) {
            return "";
        }
        if (text.length() <= max) {
            return text;
        }
        // The result can be up to max plus three characters: with max 5, "abcdefg" gives
        // "abcde...".
        return text.substring(0, max) + "...";
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
