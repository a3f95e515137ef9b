package com.dradario.piano;

/**
 * Holds the activity strongly until the runnable is dropped; running it calls
 * FreeActivity.access$3100.
 */
final class FreeActivityCallback3100 implements Runnable {
	private final FreeActivity activity;

	private FreeActivityCallback3100(FreeActivity activity) {
		this.activity = activity;
	}

	public static Runnable create(FreeActivity activity) {
		return new FreeActivityCallback3100(activity);
	}

	@Override
	public final void run() {
		FreeActivity.access$3100(activity);
	}
}
