// Stand-in for the Fyber SDK's rewarded-video requester (named com.fyber.g.e_2 in the style of
// d_2), written from this app's FyberRewardedVideo; not the SDK itself.
package com.fyber.g;

import android.content.Intent;

public final class e_2 extends h {

    private e_2(f callback) {
        super(callback);
    }

    public static h a(f callback) {
        return new e_2(callback);
    }

    /** Test hook: the next rewarded-video request finds a video that this intent shows. */
    public static void offer(Intent adIntent) {
        offer(e_2.class, adIntent);
    }
}
