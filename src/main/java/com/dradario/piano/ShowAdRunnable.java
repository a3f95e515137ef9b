/*
 * Makes the banner container visible and asks the ad manager to display the banner. It is posted
 * for command 101 and after the advanced view is dismissed, and each step is skipped when its
 * field is null.
 */
package com.dradario.piano;

import android.view.View;

final class ShowAdRunnable implements Runnable {
    private final FreeActivity activity;

    private ShowAdRunnable(FreeActivity activity){
        this.activity = activity;
    }

    public static Runnable create(FreeActivity activity) {
        return new ShowAdRunnable(activity);
    }

    @Override
    public final void run() {
        if (activity.layout != null) activity.layout.setVisibility(View.VISIBLE);
        if (activity.adManager != null) activity.adManager.displayBanner();
    }
}
