/*
 * Holds a null-safe emptiness test: a CharSequence counts as empty when it is null or has length
 * zero.
 */
package com.dradario.common.display;

public final class Strings {
    private static String[] __empty = new String[0];
    static private char[] __emptyChars = null;
    static private Object __lock = new Object();

    public static boolean isEmpty(CharSequence input) {
        return input == null || input.length() == 0;
    }
}
