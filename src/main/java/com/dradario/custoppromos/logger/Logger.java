/*
 * Declares a tag-based logging contract at verbose, debug and error levels, with
 * DEFAULT_ANDROID_IMPL passing each call straight to android.util.Log.
 */
package com.dradario.custoppromos.logger;

import android.util.Log;

public interface Logger {

    void v(String tag, String msg);

    void d(String tag, String msg);

    void e(String tag, String msg);

    void e(String tag, Throwable t);

    Logger DEFAULT_ANDROID_IMPL = new Logger() {

        @Override
        public final void d(String tag, String msg) {
            Log.d(tag, msg);
        }

        @Override
        public final void v(String tag, String msg) {
            Log.v(tag, msg);
        }

        @Override
        public final void e(String tag, String msg) {
            Log.e(tag, msg);
        }

        @Override
        public final void e(String tag, Throwable t) {
            // Only the throwable's toString text is logged; its stack trace is not handed to
            // Log.e.
            Log.e(tag, "Throwable = " + t);
        }
    };
}
