package com.dradario.piano;

/**
 * Holds the activity strongly until the runnable is dropped; running it calls
 * FreeActivity.access$3000.
 */
final class FreeActivityCallback3000 implements Runnable {
	private final FreeActivity activity;

	private FreeActivityCallback3000(FreeActivity activity) {
		this.activity = activity;
	}

	public static Runnable create(FreeActivity activity) {
		return new FreeActivityCallback3000(activity);
	}

	@Override
	public final void run() {
		FreeActivity.access$3000(activity);
	}
}
