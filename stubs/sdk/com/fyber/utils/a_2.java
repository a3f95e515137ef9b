// Stand-in for the Fyber SDK's logger (obfuscated name com.fyber.utils.a_2), written from this
// app's FreeActivity; not the SDK itself. Plain: it writes to the Android log.
package com.fyber.utils;

import android.util.Log;

public final class a_2 {

    private a_2() {
    }

    public static void c(String tag, String message) {
        Log.i(tag, message);
    }
}
