/*
 * Acts as an Rx predicate that drops enter-foreground and enter-background events until an
 * Interstitial or GraphicsPromo reports a click, and as an interceptor that watches for that
 * click. interceptEvent always returns false, so every promo event still reaches the wrapped
 * listener.
 */
package com.dradario.custoppromos.promos;

import com.dradario.custoppromos.PromoConstants;
import com.dradario.custoppromos.PromoEvent;

import rx.functions.Func1;

import java.util.concurrent.atomic.AtomicBoolean;

public class AppStateEventsFilter extends PromoActionInterceptor implements Func1<PromoEvent,Boolean> {

    /**
     * Written by interceptEvent and read by call; once set to true nothing in this class clears
     * it, so state events pass from then on.
     */
    private AtomicBoolean filterStateEvents = new AtomicBoolean(false);

    @Override
    public Boolean call(PromoEvent event) {
        final String name = event.getName();

        final String foregroundName = PromoConstants.DefaultEvents.OnEnterForeground.getName();
        final String bgName = PromoConstants.DefaultEvents.OnEnterBackground.getName();
        // Example: with the flag false, an OnEnterBackground event gives !(true) || false = false
        // and is dropped, while any other event name gives true; after a click the flag makes both
        // true.
        return !(bgName.equals(name) || foregroundName.equals(name)) || filterStateEvents.get();
    }

    @Override
    public boolean interceptEvent(String tag, FlowController flowController) {
        final PromoConstants.PromoType type = flowController.getPromoType();
        if (type == PromoConstants.PromoType.Interstitial || type == PromoConstants.PromoType.GraphicsPromo) {
            if (PromoConstants.PROMO_CLICKED.equals(tag)) {
                filterStateEvents.set(true);
            }

        }
        return false;
    }
}
