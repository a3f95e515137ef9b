/*
 * Hides the banner container and pauses the ad manager. FreeActivity posts it on the UI thread for
 * command 102 and when a song category opens.
 */
package com.dradario.piano;

import android.view.View;

final class HideAdRunnable implements Runnable {
    private final FreeActivity activity;

    private HideAdRunnable(FreeActivity activity){
        this.activity = activity;
    }

    public static Runnable create(FreeActivity activity) {
        return new HideAdRunnable(activity);
    }

    @Override
    public final void run() {
        if (activity.layout != null) activity.layout.setVisibility(View.GONE);
        activity.pauseAds();
    }
}
