package com.dradario.custoppromos.promos;

import com.dradario.custoppromos.PromoConstants;
import com.dradario.custoppromos.promos.promo.BasePromo;

/**
 * Wraps a listener. setWrapped must be called before the first onEvent.
 */
public abstract class PromoActionInterceptor extends BasePromo.PromoActionListener {

    private static final String TAG = "PromoActionInterceptor";


    private BasePromo.PromoActionListener mWrapped;

    void setWrapped(BasePromo.PromoActionListener listener) {
        mWrapped = listener;
    }
    /**
     * from tag you can analyze what events was occurred in promo
     * by flowController you can choose what to do next with the event
     *
     * @param tag            is a PROMO_* string constant
     * @param flowController is a control flow
     * @return - false if you want pass it into PromoController
     * true - if you want  to handle it
     */
    public abstract boolean interceptEvent(String tag, FlowController flowController);

    @Override
    public final void onEvent(BasePromo.EventDetails eventDetails, BasePromo.PromoDetails promoDetails) {
        // A new FlowController is made for each event and bound to that event's promo details.
        boolean intercepted = interceptEvent(eventDetails.tag, new FlowController(promoDetails));
        if (!intercepted) {
            // Requires setWrapped first. Without it this fails with NullPointerException rather
            // than the FlowController message.
            mWrapped.onEvent(eventDetails, promoDetails);
        }
    }


    /**
     * class to handle invents that come from promo
     */
    public class FlowController {
        private final BasePromo.PromoDetails details;

        private FlowController(BasePromo.PromoDetails details) {
            this.details = details;
        }

        /**
         * notify PromoController about click on promo
         */
        public void click() {
            ensureWrapped();
            mWrapped.onClick(this.details);
        }

        /**
         * notify PromoController about cancel of promo
         */
        public void cancel() {
            ensureWrapped();
            mWrapped.onCancel(this.details);
        }

        /**
         * notify PromoController about show of promo
         */
        public void show() {
            ensureWrapped();
            mWrapped.onShow(this.details);
        }

        /**
         * convenient method
         * which executs
         * this.getPromoDetails.getType
         * getPromoDetails()
         */
        public PromoConstants.PromoType getPromoType() {
            return getPromoDetails().type;
        }

        public BasePromo.PromoDetails getPromoDetails() {
            return details;
        }

        /**
         * Runs before each forward so that a missing wrapped listener fails with a clear message.
         */
        private void ensureWrapped() {
            if (mWrapped == null) {
                throw new IllegalStateException("something wrong with interceptor lifecycle");
            }
        }
    }
}
