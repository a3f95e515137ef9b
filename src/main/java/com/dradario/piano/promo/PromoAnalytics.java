/*
 * Forwards promo library analytics events to the shared AnalyticsBuilder instance, using the
 * separate params call when a map is given.
 */
package com.dradario.piano.promo;

import com.dradario.analytics.AnalyticsBuilder;

import java.util.Map;

public final class PromoAnalytics implements com.dradario.custoppromos.logger.Analytics {
    @Override
    public final void send(String event) {
        AnalyticsBuilder.get().logEvent(event);
    }

    @Override
    public final void send(String event, Map<String, String> map) {
        AnalyticsBuilder.get().logEventWithParams(event, map);
    }
}
