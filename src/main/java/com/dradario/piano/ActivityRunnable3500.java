package com.dradario.piano;

/**
 * Captures the activity so access$3500 can be invoked later through the Runnable interface.
 */
final class ActivityRunnable3500 implements Runnable {

    private final BaseActivity activity;

    private ActivityRunnable3500(BaseActivity baseActivity) {
        activity = baseActivity;
    }

    public static Runnable of(BaseActivity baseActivity) {
        return new ActivityRunnable3500(baseActivity);
    }

    @Override
    public final void run() {
        BaseActivity.access$3500(activity);
    }
}
