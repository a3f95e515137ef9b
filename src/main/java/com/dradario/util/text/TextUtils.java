/*
 * Provides a static null-or-empty check that works for any CharSequence type.
 */
package com.dradario.util.text;

/**
 * Text utilities.
 */
public final class TextUtils {

    private static String[] EMPTY_STRINGS = new String[0];

    private static Object LOCK = new Object();
    private static char[] buffer = null;

    /**
     * Returns true if the string is null or 0-length.
     *
     * @param sequence the CharSequence to be examined
     * @return true if sequence is null or zero length
     */
    public static boolean isEmpty(CharSequence sequence) {
        // Whitespace-only text such as " " is not empty.
        return sequence == null || sequence.length() == 0;
    }

}
