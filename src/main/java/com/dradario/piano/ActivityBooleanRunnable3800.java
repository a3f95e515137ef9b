package com.dradario.piano;

/**
 * The boolean is fixed at creation, so every run passes that same value to access$3800.
 */
final class ActivityBooleanRunnable3800 implements Runnable {

    private final BaseActivity activity;
    private final boolean enabled;

    private ActivityBooleanRunnable3800(BaseActivity baseActivity, boolean on) {
        activity = baseActivity;
        enabled = on;
    }

    public static Runnable of(BaseActivity baseActivity, boolean on) {
        return new ActivityBooleanRunnable3800(baseActivity, on);
    }

    @Override
    public final void run() {
        BaseActivity.access$3800(activity, enabled);
    }
}
