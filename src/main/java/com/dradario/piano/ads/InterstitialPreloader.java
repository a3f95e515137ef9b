/*
 * Decides whether app flow should wait for an interstitial preload, and for at most how long. If
 * any promo is an interstitial, a subscription to a custom Observable installs an ad listener that
 * emits true when an interstitial loads and false when one fails. That source is merged with a
 * 7-second timer that emits false, and first() keeps only the earliest value; for example a load
 * after 3 seconds yields true, while silence for 7 seconds yields false. Ending the subscription
 * removes the listener again.
 */
package com.dradario.piano.ads;

import android.util.Log;

import com.dradario.android.advt.AdEventListener;
import com.dradario.android.advt.AdStatus;
import com.dradario.android.advt.AdsManager;
import com.dradario.android.advt.BaseAd;
import com.dradario.android.advt.InterstitialAd;
import com.dradario.custoppromos.PromoConstants;
import com.dradario.custoppromos.promos.promo.BasePromo;

import rx.Observable;
import rx.Subscriber;
import rx.android.MainThreadSubscription;
import rx.functions.Func1;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Serves as the OnSubscribe for the preload Observable; the Subscriber arrives as a raw Object and
 * is cast.
 */
public final class InterstitialPreloader implements Observable.OnSubscribe {

    /**
     * With a null promos list or no interstitial promo, returns just(true) without touching
     * adManager; otherwise the load result is paired with a 7-second false value.
     */
    public static Observable<Boolean> preloadInterstitials(AdsManager adManager, List<BasePromo> promos) {
        boolean shouldLoadInters = false;
        if (promos != null) {
            // Stops at the first interstitial promo; one is enough to start a preload.
            for (BasePromo promo : promos) {
                if (promo.getPromoType() == PromoConstants.PromoType.Interstitial) {
                    shouldLoadInters = true;
                    break;
                }
            }
        }

        if (shouldLoadInters) {
            Observable<Boolean> preloadInters = Observable.create(new InterstitialPreloader(adManager));
            // Emits false once 7 seconds have passed without a loaded interstitial
            Observable<Boolean> early = Observable.timer(7L, TimeUnit.SECONDS).map(new Func1<Long, Boolean>() {
                @Override
                public final Boolean call(Long aLong) {
                    return false;
                }
            });

            Observable[] sources = {preloadInters, early};
            // first() completes after the earliest emission and unsubscribes from both sources,
            // which triggers the listener removal registered in call.
            return Observable.merge(sources).first();
        } else {
            return Observable.just(true);
        }
    }

    /**
     * With a null manager no listener is installed, so only the 7-second timer can emit and the
     * result is false.
     */
    AdsManager adManager;

    private InterstitialPreloader(AdsManager adManager) {
        this.adManager = adManager;
    }

    @Override
    public void call(Object o) {
        final Subscriber subscriber = (Subscriber) o;
        if (adManager != null) {
            adManager.setListener(new AdEventListener() {
                @Override
                public void onAdError(BaseAd ad, AdStatus status) {
                    Log.d("Interstitials Preload", "can't load interstitials");

                    // Errors and loads of non-interstitial ads emit nothing, so they neither end
                    // nor shorten the wait.
                    if (ad instanceof InterstitialAd) {
                        subscriber.onNext(false);
                    }
                }

                @Override
                public void onAdLoaded(BaseAd ad) {
                    Log.d("Interstitials Preload", "interstitials loaded");

                    if (ad instanceof InterstitialAd) {
                        subscriber.onNext(true);
                    }
                }
            });
        }

        // rx.android's MainThreadSubscription runs onUnsubscribe on the main thread, so the
        // listener is cleared there even if unsubscription happens on the timer's thread.
        subscriber.add(new MainThreadSubscription() {
            @Override
            protected void onUnsubscribe() {
                if (adManager != null) {
                    adManager.setListener(null);
                }
            }
        });
    }
}
