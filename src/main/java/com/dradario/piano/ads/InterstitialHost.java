/*
 * Host operations an interstitial flow calls: queue ready work, load, show, mark handled.
 */
package com.dradario.piano.ads;

public interface InterstitialHost {
    void runOnAdReady(Runnable adReady);

    void markAdHandled();

    void loadAd();

    void showAd();
}
