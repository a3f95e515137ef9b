/*
 * Decides whether an event occurrence triggers a promo by matching the event name and testing the
 * event's counter value with the configured comparator. A start index of -1 means no offset.
 * Otherwise nothing fires below the start, and Mod counts from the start.
 */
package com.dradario.custoppromos;

public class PromoEventHandler {

    public final PromoConstants.PromoComparator mEventComparator;
    public final String mEventName;
    public final int mImpressionStartIndex;
    public final int mImpressionIndex;

    public PromoEventHandler(String eventName, int startImpression, int impressionIndex, PromoConstants.PromoComparator eventComparator) {
        this.mEventComparator = eventComparator;
        this.mEventName = eventName;
        this.mImpressionStartIndex = startImpression;
        this.mImpressionIndex = impressionIndex;
    }

    public String getEventName() {
        return mEventName;
    }

    /**
     * A null event name is a caller error and a null configured name is a state error; names
     * compare case-sensitively.
     */
    public boolean check(final String eventName, Counter counter) {
        if (eventName == null) {
            throw new IllegalArgumentException();
        }
        if (mEventName == null) {
            throw new IllegalStateException();
        }
        if (!mEventName.equals(eventName)) {
            return false;
        }
        final int impressions = counter.get();
        if (mImpressionStartIndex == -1) {
            // For example, Mod with index 3 fires at counts 3, 6 and 9.
            return mEventComparator.invoke(impressions, mImpressionIndex);
        } else if (mImpressionStartIndex > impressions) {
            return false;
        } else {
            // Mod fires at the start and then every mImpressionIndex counts after it: start 3 with
            // index 2 fires at 3, 5 and 7. Other comparators use the start only as a lower bound.
            if (mEventComparator == PromoConstants.PromoComparator.Mod) {
                return impressions == mImpressionStartIndex
                        || mEventComparator.invoke(impressions - mImpressionStartIndex, mImpressionIndex);
            } else {
                return mEventComparator.invoke(impressions, mImpressionIndex);
            }
        }
    }

    @Override
    public String toString() {
        return "PromoEventHandler{" +
                "mEventComparator=" + mEventComparator +
                ", mEvent=" + mEventName +
                ", mImpressionIndex=" + mImpressionIndex +
                '}';
    }
}
