package com.dradario.piano;

/**
 * Captures the activity so access$3600 can be invoked later through the Runnable interface.
 */
final class ActivityRunnable3600 implements Runnable {

    private final BaseActivity activity;

    private ActivityRunnable3600(BaseActivity baseActivity) {
        activity = baseActivity;
    }

    public static Runnable of(BaseActivity baseActivity) {
        return new ActivityRunnable3600(baseActivity);
    }

    @Override
    public final void run() {
        BaseActivity.access$3600(activity);
    }
}
