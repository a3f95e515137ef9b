package com.dradario.piano;

/**
 * Holds the activity strongly until the runnable is dropped; running it calls
 * FreeActivity.access$4000.
 */
final class FreeActivityCallback4000 implements Runnable {
	private final FreeActivity activity;

	private FreeActivityCallback4000(FreeActivity activity) {
		this.activity = activity;
	}

	public static Runnable create(FreeActivity activity) {
		return new FreeActivityCallback4000(activity);
	}

	@Override
	public final void run() {
		FreeActivity.access$4000(activity);
	}
}
