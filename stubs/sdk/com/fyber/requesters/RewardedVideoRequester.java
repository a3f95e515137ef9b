// Stand-in for the Fyber SDK's rewarded-video requester (RewardedVideoRequester), written from
// this app's FyberRewardedVideo; not the SDK itself.
package com.fyber.requesters;

import android.content.Intent;

public final class RewardedVideoRequester extends Requester {

    private RewardedVideoRequester(RequestCallback callback) {
        super(callback);
    }

    public static Requester create(RequestCallback callback) {
        return new RewardedVideoRequester(callback);
    }

    /** Test hook: the next rewarded-video request finds a video that this intent shows. */
    public static void offer(Intent adIntent) {
        offer(RewardedVideoRequester.class, adIntent);
    }
}
