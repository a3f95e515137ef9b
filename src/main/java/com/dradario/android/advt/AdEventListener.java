package com.dradario.android.advt;

/**
 * Listener of an ad's events; every method does nothing until overridden.
 */
public class AdListener2 {

    public void onAdLoaded(BaseAd ad) {
    }

    public void onAdError(BaseAd ad, AdStatus status) {
    }

    public void onAdClicked(BaseAd ad) {
    }

    public void onAdDisplayed(BaseAd ad, AdStatus status) {
    }

    public void onAdClosed(BaseAd ad) {
    }
}
