package com.dradario.piano;

/**
 * Captures the activity so access$3700 can be invoked later through the Runnable interface.
 */
final class ActivityRunnable3700 implements Runnable {

    private final BaseActivity activity;

    private ActivityRunnable3700(BaseActivity baseActivity) {
        activity = baseActivity;
    }

    public static Runnable of(BaseActivity baseActivity) {
        return new ActivityRunnable3700(baseActivity);
    }

    @Override
    public final void run() {
        BaseActivity.access$3700(activity);
    }
}
