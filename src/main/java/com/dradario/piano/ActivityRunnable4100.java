package com.dradario.piano;

/**
 * Captures the activity so access$4100 can be invoked later through the Runnable interface.
 */
final class ActivityRunnable4100 implements Runnable {

    private final BaseActivity activity;

    private ActivityRunnable4100(BaseActivity activity) {
        this.activity = activity;
    }

    public static Runnable of(BaseActivity activity) {
        return new ActivityRunnable4100(activity);
    }

    @Override
    public final void run() {
        BaseActivity.access$4100(activity);
    }
}
