package com.dradario.piano;

/**
 * Calls resumeAds on the captured activity on whichever thread runs this.
 */
final class FreeActivityCallbackR implements Runnable {
	private final FreeActivity activity;

	private FreeActivityCallbackR(FreeActivity activity) {
		this.activity = activity;
	}

	public static Runnable create(FreeActivity activity) {
		return new FreeActivityCallbackR(activity);
	}

	@Override
	public final void run() {
		activity.resumeAds();
	}
}
