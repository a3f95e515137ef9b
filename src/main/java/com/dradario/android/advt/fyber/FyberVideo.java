/*
 * A Fyber ad that fetches its content through an InterstitialRequester and turns on the inherited
 * close-button flag.
 */
package com.dradario.android.advt.fyber;

import android.app.Activity;

import com.fyber.requesters.InterstitialRequester;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.Requester;

public final class FyberVideo extends FyberAd {

    public FyberVideo(final Activity activity, final String token) {
        super(activity, token);
        allowCloseButton = true;
    }

    @Override
    public final void setSoundEnabled(final boolean enable) {
    }

    @Override
    final Requester createRequest(final RequestCallback requestor) {
        return InterstitialRequester.create(requestor);
    }

    @Override
    final int getRequestCode() {
        // Always returns the same code, so every FyberVideo instance reports one shared value.
        return 668;
    }

}
