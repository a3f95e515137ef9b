// Stand-in for Google Mobile Ads' AdListener, written from this app's callers; not the SDK
// itself. Every method does nothing until overridden.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
