/*
 * Binds one FreeActivity into a Runnable through a static factory; run calls that activity's
 * resumeAds.
 */
package com.dradario.piano;

/**
 * Calls resumeAds on the captured activity on whichever thread runs this.
 */
final class ResumeAdRunnable implements Runnable {
	private final FreeActivity activity;

	private ResumeAdRunnable(FreeActivity activity) {
		this.activity = activity;
	}

	public static Runnable create(FreeActivity activity) {
		return new ResumeAdRunnable(activity);
	}

	@Override
	public final void run() {
		activity.resumeAds();
	}
}
