package com.dradario.piano;

/**
 * Holds the activity strongly until the runnable is dropped; running it calls
 * FreeActivity.access$3300.
 */
final class FreeActivityCallback3300 implements Runnable {
	private final FreeActivity activity;

	private FreeActivityCallback3300(FreeActivity activity) {
		this.activity = activity;
	}

	public static Runnable create(FreeActivity activity) {
		return new FreeActivityCallback3300(activity);
	}

	@Override
	public final void run() {
		FreeActivity.access$3300(activity);
	}
}
