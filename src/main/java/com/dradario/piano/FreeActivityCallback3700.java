package com.dradario.piano;

/**
 * Holds the activity strongly until the runnable is dropped; running it calls
 * FreeActivity.access$3700.
 */
final class FreeActivityCallback3700 implements Runnable {
	private final FreeActivity activity;

	private FreeActivityCallback3700(FreeActivity activity) {
		this.activity = activity;
	}

	public static Runnable create(FreeActivity activity) {
		return new FreeActivityCallback3700(activity);
	}

	@Override
	public final void run() {
		FreeActivity.access$3700(activity);
	}
}
