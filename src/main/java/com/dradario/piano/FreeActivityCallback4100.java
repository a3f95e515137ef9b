package com.dradario.piano;

/**
 * Holds the activity strongly until the runnable is dropped; running it calls
 * FreeActivity.access$4100.
 */
final class FreeActivityCallback4100 implements Runnable {
	private final FreeActivity activity;

	private FreeActivityCallback4100(FreeActivity activity) {
		this.activity = activity;
	}

	public static Runnable create(FreeActivity activity) {
		return new FreeActivityCallback4100(activity);
	}

	@Override
	public final void run() {
		FreeActivity.access$4100(activity);
	}
}
