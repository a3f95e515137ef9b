package com.fyber.mediation.i.a;

import android.app.Activity;

import com.fyber.ads.videos.a.c_2;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

public final class a_2 extends com.fyber.ads.videos.a.a_2<com.fyber.mediation.i.a_2> implements EventListener {

    public a_2(com.fyber.mediation.i.a_2 adapter) {
        super(adapter);
    }

    @Override
    public final void d_() {
        // Availability comes from the Vungle singleton's current playable state; this call starts
        // no load.
        a(VunglePub.getInstance().isAdPlayable() ? c_2.Success : c_2.NoVideoAvailable);
    }

    @Override
    public final void a(Activity activity) {
        final VunglePub vunglePub = VunglePub.getInstance();

        // Playability is checked again at show time, because it can change after the earlier
        // availability report.
        if (vunglePub.isAdPlayable()) {
            vunglePub.playAd();
        } else {
            e();
        }
    }

    @Override
    public final void onAdEnd(boolean wasSuccessfulView, boolean wasCallToActionClicked) {
        // A view that did not count as successful takes the other path, whatever the click flag
        // says.
        if (wasSuccessfulView) {
            e_();
        } else {
            d();
        }
    }

    @Override
    public final void onAdStart() {
        c();
    }

    @Override
    public final void onAdPlayableChanged(boolean isAdPlayable) {
    }

    @Override
    public final void onAdUnavailable(String reason) {
    }

    @Override
    public final void onVideoView(boolean isCompletedView, int watchedMillis, int totalMillis) {
    }

}
