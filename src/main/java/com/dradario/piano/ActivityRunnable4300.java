package com.dradario.piano;

/**
 * Captures the activity and text at creation. Each run passes both unchanged to access$4300.
 */
final class ActivityRunnable4300 implements Runnable {

    private final BaseActivity activity;
    private final String text;

    private ActivityRunnable4300(BaseActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    public static Runnable of(BaseActivity activity, String text) {
        return new ActivityRunnable4300(activity, text);
    }

    @Override
    public final void run() {
        BaseActivity.access$4300(activity, text);
    }
}
