package com.dradario.piano.ads;

import android.util.Log;

import com.dradario.android.advt.AdListener2;
import com.dradario.android.advt.AdStatus;
import com.dradario.android.advt.AdsManager;
import com.dradario.android.advt.BaseAd;
import com.dradario.android.advt.InterstitialAd;
import com.dradario.custoppromos.PromoConstants;
import com.dradario.custoppromos.promos.promo.BasePromo;

import d.c.g;
import d.d.a.k;
import d.d.e.i;
import d.d_2;
import d.j;

import java.util.List;
import java.util.concurrent.TimeUnit;

public final class InterstitialPreloader implements d_2.a_2 {

    /**
     * With a null promos list or no interstitial promo, returns i.a(true) without touching
     * adManager; otherwise the load result is paired with a 7-second false value.
     */
    public static d_2<Boolean> preloadInterstitials(AdsManager adManager, List<BasePromo> promos) {
        boolean shouldLoadInters = false;
        if (promos != null) {
            for (BasePromo promo : promos) {
                if (promo.getPromoType() == PromoConstants.PromoType.Interstitial) {
                    shouldLoadInters = true;
                    break;
                }
            }
        }

        if (shouldLoadInters) {
            d_2<Boolean> preloadInters = d_2.a(new InterstitialPreloader(adManager));
            // Emits false once 7 seconds have passed without a loaded interstitial
            d_2<Boolean> early = d_2.a(new k(7L, TimeUnit.SECONDS, d.g.a_2.b())).c(new g<Long, Boolean>() {
                @Override
                public final Boolean call(Long aLong) {
                    return false;
                }
            });

            d_2[] sources = {preloadInters, early};
            int length = sources.length;
            return d_2.a(length == 0 ? d.d.a.b_2.a() : length == 1 ? i.a((Object) sources[0]) : d_2.a(new d.d.a.g(sources))).b();
        } else {
            return i.a(true);
        }
    }

    AdsManager adManager;

    private InterstitialPreloader(AdsManager adManager) {
        this.adManager = adManager;
    }

    @Override
    public void call(Object o) {
        final j subscriber = (j) o;
        // With a null adManager no load result comes, leaving only the 7-second value.
        if (adManager != null) {
            adManager.setListener(new AdListener2() {
                @Override
                public void onAdError(BaseAd ad, AdStatus status) {
                    Log.d("Interstitials Preload", "can't load interstitials");

                    // Non-interstitial ads are ignored; each interstitial load or error emits a
                    // value, with no one-shot guard.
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

        // Clears the listener on unsubscribe so the manager stops feeding a finished subscriber.
        subscriber.a(new d.a.a_2() {
            @Override
            protected void onUnsubscribe() {
                if (adManager != null) {
                    adManager.setListener(null);
                }
            }
        });
    }
}
