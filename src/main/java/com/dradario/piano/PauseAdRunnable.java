/*
 * It runs FreeActivity.pauseAds, which skips the call when no ad manager exists. PianoGame.pause
 * dispatches the command that posts it.
 */
package com.dradario.piano;

/**
 * Posted for command 103. It pauses the ad manager.
 */
final class PauseAdRunnable implements Runnable {
    private final FreeActivity activity;

    private PauseAdRunnable(FreeActivity activity){
        this.activity = activity;
    }

    public static Runnable create(FreeActivity activity) {
        return new PauseAdRunnable(activity);
    }

    @Override
    public final void run() {
        activity.pauseAds();
    }
}
