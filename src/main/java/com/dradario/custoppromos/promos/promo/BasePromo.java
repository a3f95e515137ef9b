/*
 * Base of all promos: wraps a config, answers whether the promo's event handlers allow it to run,
 * and reports impressions, clicks and closes to a PromoActionListener. show here only reports the
 * impression. Subclasses override it to display something and call the listener's onClick or
 * onCancel from their own UI callbacks. Each report carries a PromoDetails built by getDetails,
 * which subclasses can override to add fields.
 */
package com.dradario.custoppromos.promos.promo;

import android.app.Activity;
import android.util.Log;

import com.dradario.custoppromos.Counter;
import com.dradario.custoppromos.CounterFactory;
import com.dradario.custoppromos.PromoConstants;
import com.dradario.custoppromos.PromoEvent;
import com.dradario.custoppromos.PromoEventHandler;
import com.dradario.custoppromos.promos.config.BasePromoConfig;

import java.util.List;
import java.util.Map;

public abstract class BasePromo<T extends BasePromoConfig> {

    /**
     * Optional; callers check it for null before reporting.
     */
    PromoActionListener mActionListener;
    T config;

    BasePromo(T config) {
        this.config = config;
    }

    public void setActionListener(PromoActionListener actionListener) {
        mActionListener = actionListener;
    }

    protected PromoDetails getDetails() {
        return new PromoDetails(getPromoName(), getPromoType(), config.getAnalyticsParams());
    }

    public void show(final Activity activity, int impressionNumber) {
        if (mActionListener != null) {
            mActionListener.onShow(getDetails());
        }
    }

    /**
     * Matches each handler against each event by name and checks that event's counter. In Or mode
     * the first passing check returns true; in And mode the first failing check returns false.
     * Example: And with two matching handlers that both pass returns true. If no event matches at
     * all, hasConditions stays null and the method returns false in either mode.
     */
    public boolean checkHandlers(CounterFactory factory, PromoEvent... events) {
        if (!isValid()) {
            return false;
        }
        // Stays null until a handler matches an event, which lets And mode tell "all passed" apart
        // from "nothing checked".
        Boolean hasConditions = null;
        final PromoConstants.PromoHandlersMode promoHandlersMode = config.getPromoHandlersMode();
        final List<PromoEventHandler> promoHandlers = getPromoHandlers();
        if (promoHandlers == null || promoHandlers.isEmpty()) {
            return false;
        }
        for (PromoEventHandler handler : promoHandlers) {
            for (PromoEvent event : events) {
                if (event.getName().equals(handler.mEventName)) {
                    final Counter counter = event.getCounter(factory);
                    hasConditions = handler.check(event.getName(), counter);
                    // Reads the counter a second time, only for the log message.
                    Log.d("Promo", "Name = " + getPromoName()
                            + "\n" + "checking that"
                            + event.getName() + "\n" + "with current counter = "
                            + counter.get() + "\n"
                            + handler.mEventComparator.getName()
                            + "than" + handler.mImpressionIndex);
                    switch (promoHandlersMode) {
                        case Or:
                            if (hasConditions) {
                                return true;
                            }
                            break;
                        case And:
                            if (!hasConditions) {
                                return false;
                            }
                            break;
                    }
                }
            }
        }
        // Reaching this point in Or mode means no check passed.
        return promoHandlersMode == PromoConstants.PromoHandlersMode.And && hasConditions != null;
    }

    private boolean isValid() {
        return config != null;
    }

    public String getPromoName() {
        return config.getPromoName();
    }

    public List<PromoEventHandler> getPromoHandlers() {
        return config.getPromoHandlers();
    }

    public int getTotalImpressionsLimit() {
        return config.getTotalImpressionsLimit();
    }

    public PromoConstants.PromoHandlersMode getPromoHandlersMode() {
        return config.getPromoHandlersMode();
    }

    public PromoConstants.PromoType getPromoType() {
        return config.getPromoType();
    }

    public static class PromoDetails {
        public final String name;
        public final PromoConstants.PromoType type;
        private Map<String, String> analyticParams;

        public PromoDetails(String name, PromoConstants.PromoType type, Map<String, String> analyticParams) {
            this.name = name;
            this.type = type;
            this.analyticParams = analyticParams;
        }

        public Map<String, String> getAnalyticParams() {
            return analyticParams;
        }
    }

    /**
     * onShow passes a flag value of true, while onClick and onCancel pass false, and all three ask
     * for analytics. Promos that need other tags call onEvent directly.
     */
    public abstract static class PromoActionListener {
        public void onClick(PromoDetails details) {
            onEvent(new EventDetails(PromoConstants.PROMO_CLICKED, false, true), details);
        }

        public void onCancel(PromoDetails details) {
            onEvent(new EventDetails(PromoConstants.PROMO_CLOSED, false, true), details);
        }

        public void onShow(PromoDetails details) {
            onEvent(new EventDetails(PromoConstants.PROMO_IMPRESSION, true, true), details);
        }

        public abstract void onEvent(EventDetails eventDetails, PromoDetails promoDetails);
    }

    public static class EventDetails {
        public final String tag;
        /**
         * Boxed so it can be null, which CustomActionPromo passes for its impression.
         */
        public final Boolean flagValue;
        public final boolean needsAnalytics;

        public EventDetails(String tag, Boolean flagValue, boolean needsAnalytics) {
            this.tag = tag;
            this.flagValue = flagValue;
            this.needsAnalytics = needsAnalytics;
        }
    }
}
