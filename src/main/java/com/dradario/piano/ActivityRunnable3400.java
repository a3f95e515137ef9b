package com.dradario.piano;

/**
 * Captures the activity so access$3400 can be invoked later through the Runnable interface.
 */
final class ActivityRunnable3400 implements Runnable {

    private final BaseActivity activity;

    private ActivityRunnable3400(BaseActivity baseActivity) {
        activity = baseActivity;
    }

    public static Runnable of(BaseActivity baseActivity) {
        return new ActivityRunnable3400(baseActivity);
    }

    @Override
    public final void run() {
        BaseActivity.access$3400(activity);
    }
}
