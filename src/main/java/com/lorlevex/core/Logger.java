/*
 * Sends a message to both the Android log and DebugLogger under a tag built from the given class
 * name.
 */
package com.lorlevex.core;

import android.text.TextUtils;
import android.util.Log;

import com.lorlevex.debugging.DebugLogger;

public final class Logger {
    public static void log(String className, String buffer) {
        // Null or empty messages are dropped. DebugLogger gets every other message even when
        // console logging is off.
        if (!TextUtils.isEmpty(buffer)) {
            // For className "Renderer", the tag is "Debug.LorleVex.Renderer".
            String TAG = "Debug.LorleVex." + className;
            if (Config.loggingEnabled) {
                Log.i(TAG, buffer);
            }
            DebugLogger.log(TAG, buffer);
        }
    }
}
