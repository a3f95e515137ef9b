package com.dradario.android.advt.fyber;

import android.app.Activity;

import com.fyber.g.f;
import com.fyber.g.h;

public final class FyberRewardedVideo extends FyberAd {

    public FyberRewardedVideo(final Activity activity, final String token) {
        super(activity, token);
    }

    @Override
    final h createRequest(final f requestor) {
        return com.fyber.g.e_2.a(requestor);
    }

    /**
     * Fixed request code for this ad type.
     */
    @Override
    final int getRequestCode() {
        return 667;
    }
}
