// Stand-in for the Fyber SDK's interstitial close reason, the "AD_STATUS" extra of an
// interstitial's activity result; written from this app's InterstitialInterceptor.
package com.fyber.ads.interstitials;

public enum InterstitialAdCloseReason {
    ReasonUserClickedOnAd
}
