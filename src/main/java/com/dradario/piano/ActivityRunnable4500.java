package com.dradario.piano;

/**
 * Captures the activity so access$4500 can be invoked later through the Runnable interface.
 */
final class ActivityRunnable4500 implements Runnable {

    private final BaseActivity activity;

    private ActivityRunnable4500(BaseActivity activity) {
        this.activity = activity;
    }

    public static Runnable of(BaseActivity activity) {
        return new ActivityRunnable4500(activity);
    }

    @Override
    public final void run() {
        BaseActivity.access$4500(activity);
    }
}
