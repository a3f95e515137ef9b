package com.dradario.piano;

/**
 * Runnable bound to one activity and a float fixed at creation; running it passes both to
 * BaseActivity.access$3900.
 */
final class BaseActivityFloatCallback3900 implements Runnable {
	private final BaseActivity activity;
	private final float value;

	private BaseActivityFloatCallback3900(BaseActivity activity, float value) {
		this.activity = activity;
		this.value = value;
	}

	public static Runnable create(BaseActivity activity, float value) {
		return new BaseActivityFloatCallback3900(activity, value);
	}

	@Override
	public final void run() {
		BaseActivity.access$3900(activity, value);
	}
}
