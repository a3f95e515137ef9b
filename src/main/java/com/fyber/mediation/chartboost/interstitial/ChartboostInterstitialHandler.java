/*
 * Drives Chartboost interstitials at the default location. checkForAds reports a cached ad or asks
 * the SDK to cache one. The on* callbacks turn SDK events into the base class's availability,
 * error and lifecycle reports, and showInterstitial shows only a cached ad.
 */
package com.fyber.mediation.chartboost.interstitial;

import android.app.Activity;
import android.content.Context;

import com.chartboost.sdk.CBLocation;
import com.chartboost.sdk.Chartboost;
import com.fyber.ads.interstitials.mediation.InterstitialMediationAdapter;
import com.fyber.mediation.chartboost.ChartboostAdapter;

/**
 * Chartboost interstitials at the default location. ChartboostAdapter's delegate hands the SDK's
 * interstitial callbacks to the on* methods.
 */
public class ChartboostInterstitialHandler extends InterstitialMediationAdapter<ChartboostAdapter> {

    public ChartboostInterstitialHandler(ChartboostAdapter adapter) {
        super(adapter);
    }

    @Override
    protected final void checkForAds(Context context) {
        // A cached interstitial is available at once; otherwise one is requested and onCached or
        // onNoAd answers.
        if (Chartboost.hasInterstitial(CBLocation.LOCATION_DEFAULT)) {
            setAdAvailable();
        } else {
            Chartboost.cacheInterstitial(CBLocation.LOCATION_DEFAULT);
        }
    }

    @Override
    protected final void showInterstitial(Activity activity) {
        // Cache state is checked again at show time, because it can change after availability was
        // reported.
        if (Chartboost.hasInterstitial(CBLocation.LOCATION_DEFAULT)) {
            Chartboost.showInterstitial(CBLocation.LOCATION_DEFAULT);
        } else {
            // The error is reported through the interstitial path, and nothing is shown.
            interstitialError("Can't show ad: ad is not ready.");
        }
    }

    /**
     * This is the success answer to the cacheInterstitial request made in checkForAds.
     */
    public final void onCached() {
        setAdAvailable();
    }

    /**
     * This answers that request when the SDK has no ad to cache.
     */
    public final void onNoAd() {
        setAdNotAvailable();
    }

    public final void onError(String error) {
        // The SDK's error text is passed through unchanged.
        setAdError(error);
    }

    public final void onDisplayed() {
        // The next three callbacks map display, click and dismissal straight onto the base class's
        // lifecycle reports.
        interstitialShown();
    }

    public final void onClicked() {
        interstitialClicked();
    }

    public final void onDismissed() {
        interstitialClosed();
    }
}
