package com.adjust.lib.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 *
 * StringUtil
 *
 * Utility class for String.
 *
 */
public class StringUtil {

    /**
     * Returns true if string is null, blank or equal to "null" (ignoring case); else false.
     *
     * @param text
     *            source string value
     * @return true if string is null, blank or "null"; else false
     */
    public static boolean isEmpty(String text) {

        // A string of only full-width spaces, or "null" in any letter case such as "NULL", counts
        // as empty.
        return (text == null) || trimWhitespace(text).equals("")
                || text.equalsIgnoreCase("null");
    }

    /**
     * Returns a trimmed string by removing half width whitespace and
     * full width whitespace in the head and the tail.
     *
     * @param textValue
     *            source string value
     * @return a trimmed string.
     */
    public static String trimWhitespace(String textValue) {
        // String.trim strips only characters up to U+0020, so full-width spaces (U+3000) need the
        // loop below.
        if (textValue == null || textValue.trim().equals("")) {
            return "";
        }

        textValue = textValue.trim();
        boolean isHeadIdeographicSpace = textValue.startsWith("\u3000");
        boolean isTailIdeographicSpace = textValue.endsWith("\u3000");
        boolean isHeadHalfWidthSpace = textValue.startsWith(" ");
        boolean isTailHalfWidthSpace = textValue.endsWith(" ");

        // Stripping one kind of space can expose the other; U+3000, space, U+3000, "a" becomes "a"
        // only on the second pass.
        while (isHeadIdeographicSpace || isTailIdeographicSpace
                || isHeadHalfWidthSpace || isTailHalfWidthSpace) {
            isHeadIdeographicSpace = textValue.startsWith("\u3000");
            isTailIdeographicSpace = textValue.endsWith("\u3000");

            if (isHeadIdeographicSpace) {
                // The tail flag was set before this strip, so a lone U+3000 would leave "" for the
                // tail substring and throw.
                if (textValue.length() == 1) {
                    return "";
                }
                textValue = textValue.substring(1);
            }
            if (isTailIdeographicSpace) {
                if (textValue.length() == 1) {
                    return "";
                }
                textValue = textValue.substring(0, textValue.length() - 1);
            }
            isHeadHalfWidthSpace = textValue.startsWith(" ");
            isTailHalfWidthSpace = textValue.endsWith(" ");
            if (isHeadHalfWidthSpace) {
                textValue = textValue.substring(1);
            }
            if (isTailHalfWidthSpace) {
                textValue = textValue.substring(0, textValue.length() - 1);
            }
        }

        return textValue;
    }

    /**
     * Returns true if all of the specified values not empty; else false.
     *
     * @param values
     *            an array of string values
     * @return true if all of the specified values not empty; else false
     */
    public static boolean allNotEmpty(String... values) {
        // A null array or no arguments gives false, not a vacuous true.
        if (values == null || values.length == 0) {
            return false;
        }
        boolean isAllNotEmpty = true;
        for (String value : values) {
            isAllNotEmpty &= !isEmpty(value);
        }
        return isAllNotEmpty;
    }

    /**
     * URL-encodes the string as UTF-8; null becomes an empty string.
     */
    public static String urlEncode(String str) {
        // Form encoding turns spaces into "+", not "%20". UTF-8 is always supported, so the catch
        // is not expected to run.
        if (str != null) {
            try {
                str = URLEncoder.encode(str, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            str = "";
        }
        return str;
    }

}
