package com.dradario.custoppromos.promos;

import com.dradario.custoppromos.PromoConstants;
import com.dradario.custoppromos.PromoEvent;
import com.dradario.custoppromos.PromoOnEventListener;
import com.dradario.custoppromos.promos.promo.BasePromo;

import rx.Observable;

import java.util.List;

/**
 * Entry point for promo events and for registering the listeners that react to promos.
 */
public interface PromoController extends PromoOnEventListener {


    /**
     * Every method does nothing, so events sent here never show promos.
     */
    PromoController EMPTY = new PromoController() {

        @Override
        public final void setActionListener(BasePromo.PromoActionListener listener) {
        }

        @Override
        public final void setAdapter(PromoConstants.PromoType type, PromoActionInterceptor interceptor) {
        }

        // Returns null rather than an observable, so callers holding EMPTY must check for null.
        @Override
        public final Observable<List<BasePromo>> getPromosForEvent(String eventName) {
            return null;
        }

        @Override
        public final void onEvent(PromoEvent event) {
        }

        @Override
        public final void onDayEvent(int days) {
        }
    };

    /**
     * sets a global listener of promos
     * it's global it means that all of your promos will
     * trigger or delegate ( if you set adapter for this type ) to the given listener
     * put null to remove listener
     *
     * @see PromoController#setAdapter
     */
    void setActionListener(BasePromo.PromoActionListener listener);

    /**
     * sets a promo interception
     * it means if you set adapter for specified type of promo
     * you can configure method of reaction on
     * display / cancel / click event on promo
     *
     * @param type     is a PromoType of promo to intercept
     * @param interceptor is an interceptor
     */
    void setAdapter(PromoConstants.PromoType type, PromoActionInterceptor interceptor);
    

    /**
     * returns promos for event which maybe act selected
     * @param eventName for specific
     */
    Observable<List<BasePromo>> getPromosForEvent(String eventName);
}
