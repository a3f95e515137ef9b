/*
 * Collects trackers and turns them into the single process-wide CompositeAnalyst, which is kept in
 * a static field. get throws before build has run, and build throws if it runs a second time. Any
 * code may then reach the same tracker through get.
 */
package com.dradario.analytics;

import java.util.ArrayList;
import java.util.List;

public final class AnalyticsBuilder {

    private static AnalyticsTracker instance;

    private final List<AnalyticsTracker> trackers = new ArrayList<AnalyticsTracker>();

    public AnalyticsBuilder() {
    }

    public static AnalyticsTracker get() {
        if (instance == null) {
            throw new IllegalStateException("Analyst is not initialized yet. Build it first");
        }
        return instance;
    }

    /**
     * Package-private so that CompositeAnalyst can copy the list. An empty list makes that
     * constructor throw.
     */
    final List<AnalyticsTracker> getTrackers() {
        return trackers;
    }

    public final AnalyticsBuilder addTracker(final AnalyticsTracker tracker) {

        trackers.add(tracker);
        return this;
    }

    public final AnalyticsTracker build() {

        if (instance != null) {
            throw new IllegalStateException("You must have only one instance of analyst. Use #get() method");
        }

        return instance = new CompositeAnalyst(this);
    }
}
