package com.dradario.piano;

/**
 * Holds the activity strongly until the runnable is dropped; running it calls
 * FreeActivity.access$3200.
 */
final class FreeActivityCallback3200 implements Runnable {
	private final FreeActivity activity;

	private FreeActivityCallback3200(FreeActivity activity) {
		this.activity = activity;
	}

	public static Runnable create(FreeActivity activity) {
		return new FreeActivityCallback3200(activity);
	}

	@Override
	public final void run() {
		FreeActivity.access$3200(activity);
	}
}
