/*
 * Turns analytics event names into PromoEvent values and hands them to a PromoOnEventListener,
 * which is the ConfigHelper in the application setup. The timed flag and the params are dropped,
 * so all three logging methods deliver the same event for a given name. endTimedEvent and setDebug
 * do nothing.
 */
package com.dradario.analytics.promo;

import com.dradario.analytics.AnalyticsTracker;
import com.dradario.custoppromos.PromoEvent;
import com.dradario.custoppromos.PromoOnEventListener;

import java.util.Map;

public final class PromoAnalyticsTracker implements AnalyticsTracker {

    private final PromoOnEventListener listener;

    public PromoAnalyticsTracker(final PromoOnEventListener listener) {
        this.listener = listener;
    }

    @Override
    public final void logEvent(String event) {
        listener.onEvent(PromoEvent.fromString(event));
    }

    @Override
    public final void logTimedEvent(String event, boolean timed) {
        listener.onEvent(PromoEvent.fromString(event));
    }

    @Override
    public final void logEventWithParams(String event, Map<String, String> params) {
        listener.onEvent(PromoEvent.fromString(event));
    }

    @Override
    public final void endTimedEvent(String timedEvent) {
    }

    @Override
    public final void setDebug(final boolean isDebug) {
    }

}
