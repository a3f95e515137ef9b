/*
 * Tracker that sends each event to a remote log as one text line. Timed events append " boolean:"
 * and the begin flag, while ending a timed event logs only the name. setDebug does nothing.
 */
package com.dradario.piano.analytics;

import com.dradario.analytics.AnalyticsTracker;

import java.util.Map;

public final class LoggingAnalytics implements AnalyticsTracker {
    @Override
    public final void logEvent(String eventName) {
        com.logging.remote.RemoteLog.log(eventName);
    }

    @Override
    public final void logTimedEvent(String eventName, boolean isBeginning) {
        com.logging.remote.RemoteLog.log(eventName + " boolean:" + isBeginning);
    }

    @Override
    public final void logEventWithParams(String eventName, Map<String, String> parameters) {
        com.logging.remote.RemoteLog.log(eventName + formatParams(parameters));
    }

    @Override
    public final void endTimedEvent(String eventName) {
        com.logging.remote.RemoteLog.log(eventName);
    }

    @Override
    public final void setDebug(boolean debug) {
    }

    /**
     * Builds " k1->v1, k2->v2, " with a leading space and a trailing comma, in the map's iteration
     * order. An empty map gives " ", and a null map throws NullPointerException.
     */
    private static String formatParams(Map<String, String> parameters) {
        String result = " ";
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            result += entry.getKey() + "->" + entry.getValue() + ", ";
        }
        return result;
    }
}
