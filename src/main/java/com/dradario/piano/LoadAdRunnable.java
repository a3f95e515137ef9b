/*
 * Requests a banner with background, text and URL colour extras. FreeActivity posts it on the UI
 * thread for command 100, which PianoGame.create dispatches. It does nothing while adManager is
 * null.
 */
package com.dradario.piano;

import com.dradario.android.advt.BaseAd;

final class LoadAdRunnable implements Runnable {
    private final FreeActivity activity;

    private LoadAdRunnable(FreeActivity activity){
        this.activity = activity;
    }

    public static Runnable create(FreeActivity activity) {
        return new LoadAdRunnable(activity);
    }

    @Override
    public final void run() {
        if (activity.adManager != null)
            activity.adManager.showBanner(new BaseAd.AdOptions()
                    .putExtra("color_bg", "000000")
                    .putExtra("color_text", "ffffff")
                    .putExtra("color_url", "cea471"));
    }
}
