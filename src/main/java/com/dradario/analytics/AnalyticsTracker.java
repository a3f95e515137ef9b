/*
 * The common logging contract of the shown composite, Flurry and promo trackers. It lets
 * CompositeAnalyst forward each call to every registered tracker.
 */
package com.dradario.analytics;

import java.util.Map;

public interface AnalyticsTracker {

    void logEvent(String eventName);

    void logTimedEvent(String eventName, boolean timed);

    void logEventWithParams(String eventName, Map<String, String> params);

    void endTimedEvent(String timedEventName);

    void setDebug(boolean isDebug);
}
