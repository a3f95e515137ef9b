/*
 * Rewarded-video kind of FyberAd. It supplies Fyber's rewarded-video requester and the request
 * code that showAd starts the ad's activity with, so the activity result comes back under 667.
 */
package com.dradario.android.advt.fyber;

import android.app.Activity;

import com.fyber.requesters.RewardedVideoRequester;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.Requester;

public final class FyberRewardedVideo extends FyberAd {

    public FyberRewardedVideo(final Activity activity, final String token) {
        super(activity, token);
    }

    @Override
    final Requester createRequest(final RequestCallback requestor) {
        return RewardedVideoRequester.create(requestor);
    }

    /**
     * Fixed request code for this ad type.
     */
    @Override
    final int getRequestCode() {
        return 667;
    }
}
