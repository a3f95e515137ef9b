package com.dradario.android.advt.fyber;

import android.app.Activity;

import com.fyber.g.f;
import com.fyber.g.h;

public final class FyberVideo extends FyberAd {

    /**
     * The close button is always allowed for this ad.
     */
    public FyberVideo(final Activity activity, final String appId) {
        super(activity, appId);
        allowCloseButton = true;
    }

    /**
     * Sound cannot be toggled here, so the call is ignored.
     */
    @Override
    public final void setSoundEnabled(final boolean enable) {
    }

    @Override
    final h createRequest(final f requestor) {
        return com.fyber.g.d_2.a(requestor);
    }

    /**
     * Fixed request code for this ad type.
     */
    @Override
    final int getRequestCode() {
        return 668;
    }

}
