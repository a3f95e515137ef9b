package com.dradario.piano;

/**
 * Captures the activity so access$4700 can be invoked later through the Runnable interface.
 */
final class ActivityRunnable4700 implements Runnable {

    private final BaseActivity activity;

    private ActivityRunnable4700(BaseActivity baseActivity) {
        activity = baseActivity;
    }

    public static Runnable of(BaseActivity baseActivity) {
        return new ActivityRunnable4700(baseActivity);
    }

    @Override
    public final void run() {
        BaseActivity.access$4700(activity);
    }
}
