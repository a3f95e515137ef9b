/*
 * Receives a BaseAd's lifecycle events: a load or a load error with its AdStatus, opening, failure
 * to show, and closing.
 */
package com.dradario.android.advt;

/**
 * Listener of an ad's events; every method does nothing until overridden.
 */
public class AdEventListener {

    public void onAdLoaded(BaseAd ad) {
    }

    public void onAdError(BaseAd ad, AdStatus status) {
    }

    public void onAdOpened(BaseAd ad) {
    }

    public void onAdShowFailed(BaseAd ad, AdStatus status) {
    }

    public void onAdClosed(BaseAd ad) {
    }
}
