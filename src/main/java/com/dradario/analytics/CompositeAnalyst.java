/*
 * Fans every analytics call out to its trackers, in the order they were added. When debug is on,
 * it first prints the call to standard output. The composite keeps its own copy of the builder's
 * list, so trackers added to the builder after build are not reached. An exception thrown by one
 * tracker stops the call from reaching the trackers after it.
 */
package com.dradario.analytics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class CompositeAnalyst implements AnalyticsTracker {

    private final List<AnalyticsTracker> trackers;
    private boolean debug;

    /**
     * Only AnalyticsBuilder.build creates this. A builder with no trackers gets an
     * IllegalArgumentException with an empty message.
     */
    CompositeAnalyst(final AnalyticsBuilder builder) {

        if (builder.getTrackers().isEmpty()) {
            throw new IllegalArgumentException("");
        }

        // Copying means later changes to the builder's list don't alter who receives events.
        trackers = new ArrayList<AnalyticsTracker>();
        trackers.addAll(builder.getTrackers());
    }

    @Override
    public final void logEvent(final String event) {

        if (debug) {
            System.out.println("Analyst event = [" + event + "]");
        }

        for (AnalyticsTracker tracker : trackers) {
            tracker.logEvent(event);
        }
    }

    @Override
    public final void logTimedEvent(final String event, final boolean timed) {

        if (debug) {
            System.out.println("Analyst event = [" + event + "], timed = [" + timed + "]");
        }

        for (AnalyticsTracker tracker : trackers) {
            tracker.logTimedEvent(event, timed);
        }
    }

    @Override
    public final void logEventWithParams(final String event, final Map<String, String> params) {

        if (debug) {
            System.out.println("Analyst event = [" + event + "], params = [" + paramsToString(params) + "]");
        }

        for (AnalyticsTracker tracker : trackers) {
            tracker.logEventWithParams(event, params);
        }
    }

    @Override
    public final void endTimedEvent(final String event) {

        if (debug) {
            System.out.println("Analyst event = [" + event + "]");
        }

        for (AnalyticsTracker tracker : trackers) {
            tracker.endTimedEvent(event);
        }
    }

    @Override
    public final void setDebug(final boolean isDebug) {

        for (AnalyticsTracker tracker : trackers) {
            tracker.setDebug(isDebug);
        }
        // The flag is set only after every tracker has accepted the call. If a tracker throws, the
        // composite's debug flag stays unchanged.
        this.debug = isDebug;
    }

    /**
     * Joins the entries as "key value" pairs separated by ", ", in the map's iteration order. For
     * example {a=1, b=2} becomes "a 1, b 2", and an empty map gives "". It is called only when
     * debug is on, so a null map throws there.
     */
    private static String paramsToString(final Map<String, String> params) {

        final StringBuilder builder = new StringBuilder();

        for (Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<String, String> entry = iterator.next();

            builder.append(entry.getKey()).append(" ").append(entry.getValue());

            // Checking hasNext keeps a separator from trailing the last entry.
            if (iterator.hasNext()) {
                builder.append(", ");
            }
        }

        return builder.toString();
    }

}
