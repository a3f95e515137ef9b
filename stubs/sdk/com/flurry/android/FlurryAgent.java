// Stand-in for the Flurry analytics SDK (com.flurry.android.FlurryAgent), which no registry
// serves. Plain: it keeps its settings and session state and writes every call to the Android log.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    private static boolean logEvents;
    private static boolean logEnabled;
    private static int logLevel = Log.WARN;
    private static boolean captureUncaughtExceptions;
    private static String apiKey;
    private static int sessions;

    private FlurryAgent() {
    }

    public static void setLogEvents(boolean enabled) {
        logEvents = enabled;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void setCaptureUncaughtExceptions(boolean capture) {
        captureUncaughtExceptions = capture;
    }

    public static void init(Context context, String key) {
        apiKey = key;
        Log.i(TAG, "init key=" + key + " logEvents=" + logEvents + " logEnabled=" + logEnabled
                + " logLevel=" + logLevel + " captureUncaughtExceptions=" + captureUncaughtExceptions);
    }

    public static void onStartSession(Context context) {
        sessions++;
        Log.i(TAG, "onStartSession open=" + sessions);
    }

    public static void onEndSession(Context context) {
        if (sessions > 0) {
            sessions--;
        }
        Log.i(TAG, "onEndSession open=" + sessions);
    }

    /**
     * Events are only written to the Android log here, while the Flurry SDK records them with the
     * session and sends them to its servers.
     */
    public static void logEvent(String eventName) {
        Log.i(TAG, "logEvent " + eventName);
    }

    public static void logEvent(String eventName, boolean timed) {
        Log.i(TAG, "logEvent " + eventName + " timed=" + timed);
    }

    public static void logEvent(String eventName, Map<String, String> params) {
        Log.i(TAG, "logEvent " + eventName + " " + params);
    }

    public static void logEvent(String eventName, Map<String, String> params, boolean timed) {
        Log.i(TAG, "logEvent " + eventName + " " + params + " timed=" + timed);
    }

    public static void endTimedEvent(String eventName) {
        Log.i(TAG, "endTimedEvent " + eventName);
    }

    public static void endTimedEvent(String eventName, Map<String, String> params) {
        Log.i(TAG, "endTimedEvent " + eventName + " " + params);
    }
}
