// Stand-in for the Fyber SDK's logger, FyberLogger (the SDK is served by no registry): hands each line to
// android.util.Log under the caller's tag.
package com.fyber.utils;

import android.util.Log;

public final class FyberLogger {
    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
