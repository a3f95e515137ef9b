package com.dradario.piano;

/**
 * Captures the activity and text at creation. Each run passes both unchanged to access$4200.
 */
final class ActivityRunnable4200 implements Runnable {

    private final BaseActivity activity;
    private final String text;

    private ActivityRunnable4200(BaseActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    public static Runnable of(BaseActivity activity, String text) {
        return new ActivityRunnable4200(activity, text);
    }

    @Override
    public final void run() {
        BaseActivity.access$4200(activity, text);
    }
}
