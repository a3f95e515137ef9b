package com.dradario.piano;

/**
 * Holds the activity strongly until the runnable is dropped; running it calls
 * FreeActivity.access$3800.
 */
final class FreeActivityCallback3800 implements Runnable {
	private final FreeActivity activity;

	private FreeActivityCallback3800(FreeActivity activity) {
		this.activity = activity;
	}

	public static Runnable create(FreeActivity activity) {
		return new FreeActivityCallback3800(activity);
	}

	@Override
	public final void run() {
		FreeActivity.access$3800(activity);
	}
}
