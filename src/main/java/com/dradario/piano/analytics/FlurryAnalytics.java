/*
 * Forwards each analytics call to FlurryAgent after adding a "session" parameter to the event.
 * addSessionParams reads an int session count from private SharedPreferences through the stored
 * application context. It puts the count, as text, into the caller's map, or into a new map when
 * none is given. The base tracker is built with the context and API key before the application
 * context is stored.
 */
package com.dradario.piano.analytics;

import android.content.Context;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.dradario.analytics.flurry.FlurryAnalyticsTracker;

import java.util.HashMap;
import java.util.Map;

public final class FlurryAnalytics extends FlurryAnalyticsTracker {
    /**
     * Holds the application context rather than the context passed in, and is read on every event.
     */
    private Context context;

    public FlurryAnalytics(Context context, String apikey) {
        super(context, apikey);
        this.context = context.getApplicationContext();
    }

    @Override
    public final void logEvent(String eventName) {
        FlurryAgent.logEvent(eventName, addSessionParams(null));
    }

    @Override
    public final void logEventWithParams(String eventName, Map<String, String> parameters) {
        FlurryAgent.logEvent(eventName, addSessionParams(parameters));
    }

    @Override
    public final void logTimedEvent(String eventName, boolean isBeginning) {
        FlurryAgent.logEvent(eventName, addSessionParams(null), isBeginning);
    }

    @Override
    public final void endTimedEvent(String eventName) {
        FlurryAgent.endTimedEvent(eventName, addSessionParams(null));
    }

    /**
     * A non-null map is changed in place and returned, so the caller's own parameters gain a
     * "session" entry. With null, a fresh map carries only the session.
     */
    private Map<String, String> addSessionParams(Map<String, String> params) {
        final Map<String, String> resultParams;
        if (params == null) {
            resultParams = new HashMap<String, String>();
        } else {
            resultParams = params;
        }
        // Both comparisons are between constants, so the key is always
        // "com.dradario.piano.dGOOGLE_PLAYfalse".
        String prefsKey = "com.dradario.piano.d" + ("google".equalsIgnoreCase("google") ? "GOOGLE_PLAY"
                : "google".equalsIgnoreCase("amazon") ? "AMAZON" : "UNDEFINED")
                + ("free".equalsIgnoreCase("full") ? "true" : "false");
        // A missing preferences file or key yields 0, so the parameter is sent as "0".
        int session = this.context.getSharedPreferences(prefsKey, Context.MODE_PRIVATE).getInt("session", 0);
        Log.d("FlurryAnalyst", "session = " + session);
        resultParams.put("session", String.valueOf(session));
        return resultParams;
    }
}
