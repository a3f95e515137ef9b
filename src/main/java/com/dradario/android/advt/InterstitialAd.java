/*
 * Base of full-screen ads. It fixes BaseAd's type parameter to Void and adds a loading query that
 * subclasses answer.
 */
package com.dradario.android.advt;

import android.app.Activity;

/**
 * A full-screen ad (interstitial or rewarded video): loaded by show(), displayed by showAd().
 */
public abstract class InterstitialAd extends BaseAd<Void> {

    public InterstitialAd(Activity activity) {
        super(activity);
    }

    /**
     * True while a load is in flight.
     */
    public abstract boolean isLoading();
}
