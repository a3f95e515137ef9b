package com.dradario.piano;

/**
 * Holds the activity strongly until the runnable is dropped; running it calls
 * FreeActivity.access$3900.
 */
final class FreeActivityCallback3900 implements Runnable {
	private final FreeActivity activity;

	private FreeActivityCallback3900(FreeActivity activity) {
		this.activity = activity;
	}

	public static Runnable create(FreeActivity activity) {
		return new FreeActivityCallback3900(activity);
	}

	@Override
	public final void run() {
		FreeActivity.access$3900(activity);
	}
}
