/*
 * Adapts AnalyticsTracker onto the static FlurryAgent API. The constructor enables Flurry's event
 * logging, debug-level logging and uncaught-exception capture, then initializes it with the given
 * key. Each logging method passes straight through. setDebug is ignored, so
 * CompositeAnalyst.setDebug leaves Flurry's settings as they are.
 */
package com.dradario.analytics.flurry;

import android.content.Context;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.dradario.analytics.AnalyticsTracker;

import java.util.Map;

public class FlurryAnalyticsTracker implements AnalyticsTracker {

    public FlurryAnalyticsTracker(Context context, String apiKey) {
        FlurryAgent.setLogEvents(true);
        FlurryAgent.setLogEnabled(true);
        FlurryAgent.setLogLevel(Log.DEBUG);
        FlurryAgent.setCaptureUncaughtExceptions(true);
        FlurryAgent.init(context, apiKey);
    }

    @Override
    public void logEvent(String eventName) {
        FlurryAgent.logEvent(eventName);
    }

    @Override
    public void logTimedEvent(String eventName, boolean timed) {
        // With timed true, this starts a timed event, which endTimedEvent later closes under the
        // same name.
        FlurryAgent.logEvent(eventName, timed);
    }

    @Override
    public void logEventWithParams(String eventName, Map<String, String> params) {
        FlurryAgent.logEvent(eventName, params);
    }

    @Override
    public void endTimedEvent(String timedEventName) {
        FlurryAgent.endTimedEvent(timedEventName);
    }

    @Override
    public final void setDebug(boolean isDebug) {
    }
}
