/*
 * Names an event and the counter that tracks it. The short constructors build the counter name by
 * prefixing "event_counter_", so "onLaunch" counts under "event_counter_onLaunch". getCounter asks
 * the given factory for a counter of that name.
 */
package com.dradario.custoppromos;

public class PromoEvent {
    private static final String COUNTER_PREFIX = "event_counter_";

    public static PromoEvent createEvent(PromoConstants.DefaultEvents defaultEvent) {
        return new PromoEvent(defaultEvent.getName());
    }

    public static PromoEvent fromString(String eventName) {
        return new PromoEvent(eventName);
    }

    private String mEventName;
    private String mCounterName;

    protected PromoEvent(String eventName) {
        this(eventName, COUNTER_PREFIX + eventName);
    }

    public PromoEvent(String eventName, String counter) {
        mEventName = eventName;
        mCounterName = counter;
    }

    public String getName() {
        return mEventName;
    }

    public Counter getCounter(CounterFactory counterFactory) {
        return counterFactory.create(mCounterName);
    }

}
