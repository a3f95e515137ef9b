package com.dradario.piano;

/**
 * Runnable bound to one activity and a float fixed at creation; running it passes both to
 * BaseActivity.access$4000.
 */
final class BaseActivityFloatCallback4000 implements Runnable {
	private final BaseActivity activity;
	private final float value;

	private BaseActivityFloatCallback4000(BaseActivity activity, float value) {
		this.activity = activity;
		this.value = value;
	}

	public static Runnable create(BaseActivity activity, float value) {
		return new BaseActivityFloatCallback4000(activity, value);
	}

	@Override
	public final void run() {
		BaseActivity.access$4000(activity, value);
	}
}
