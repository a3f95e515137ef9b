// Stand-in for the Fyber SDK's interstitial requester (InterstitialRequester), written from this
// app's FyberVideo; not the SDK itself.
package com.fyber.requesters;

import android.content.Intent;

public final class InterstitialRequester extends Requester {

    private InterstitialRequester(RequestCallback callback) {
        super(callback);
    }

    public static Requester create(RequestCallback callback) {
        return new InterstitialRequester(callback);
    }

    /** Test hook: the next interstitial request finds an ad that this intent shows. */
    public static void offer(Intent adIntent) {
        offer(InterstitialRequester.class, adIntent);
    }
}
