/*
 * A PromoController that never shows a promo. It keeps the event counters and the days counter
 * from CounterFactory up to date, so counting still goes on, while a promo query yields nothing
 * and listener or adapter setup is only logged. Both fields are set once in the constructor and
 * shared by all methods.
 */
package com.dradario.custoppromos.helper.stub;

import com.dradario.custoppromos.CounterFactory;
import com.dradario.custoppromos.PromoConstants;
import com.dradario.custoppromos.PromoEvent;
import com.dradario.custoppromos.logger.Logger;
import com.dradario.custoppromos.promos.PromoActionInterceptor;
import com.dradario.custoppromos.promos.PromoController;
import com.dradario.custoppromos.promos.promo.BasePromo;

import rx.Observable;

import java.util.List;

public class SilencePromosController implements PromoController {

    private Logger mLogger;
    private CounterFactory mFactory;

    public SilencePromosController(Logger logger, CounterFactory factory) {
        mLogger = logger;
        mFactory = factory;
    }

    @Override
    public void onEvent(PromoEvent event) {
        // The event picks its own counter from the shared factory, and each call adds one to it.
        event.getCounter(mFactory).increment();
        mLogger.d("SilencePromosController", "onEvent event : " + event);
    }

    @Override
    public void onDayEvent(int daysAfterInstall) {
        mLogger.d("SilencePromosController", "onDayEvent daysAfterInstall : " + daysAfterInstall);
        // The OnDay event counter and the days counter both take the same absolute value rather
        // than being incremented.
        mFactory.getForEvent(PromoConstants.DefaultEvents.OnDay).set(daysAfterInstall);
        mFactory.getDaysCounter().set(daysAfterInstall);
    }

    @Override
    public void setActionListener(BasePromo.PromoActionListener l) {
        mLogger.v("SilencePromosController", "setActionListener not implemented!");
    }

    @Override
    public void setAdapter(PromoConstants.PromoType forType, PromoActionInterceptor adapter) {
        mLogger.e("SilencePromosController", "setAdapter forType : " + forType + " , adapter : " + adapter + " not implemented!");
    }

    @Override
    public Observable<List<BasePromo>> getPromosForEvent(String event) {
        mLogger.d("SilencePromosController", "hasPromosForEvent " + event);
        // Completes without emitting anything, not even an empty list, so a subscriber sees only
        // onCompleted.
        return Observable.empty();
    }

}
