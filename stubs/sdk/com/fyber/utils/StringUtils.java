// Stand-in for the Fyber SDK's StringUtils (the SDK is served by no registry): null/empty checks.
package com.fyber.utils;

public final class StringUtils {
    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNotNullOrEmpty(String s) {
        return !isNullOrEmpty(s);
    }

    public static boolean isEmpty(String s) {
        return isNullOrEmpty(s);
    }

    public static boolean isNotEmpty(String s) {
        return !isNullOrEmpty(s);
    }
}
