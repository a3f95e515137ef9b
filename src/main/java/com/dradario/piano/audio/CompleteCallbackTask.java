/*
 * Runnable that calls onComplete on its callback, doing nothing for null; ExportPngTask posts it
 * to the Gdx thread after saving.
 */
package com.dradario.piano.audio;

final class CompleteCallbackTask implements Runnable {
	private final ExportCallback callback;

	private CompleteCallbackTask(ExportCallback callback) {
		this.callback = callback;
	}

	public static Runnable create(ExportCallback callback) {
		return new CompleteCallbackTask(callback);
	}

	@Override
	public final void run() {
		if (callback != null) {
			callback.onComplete();
		}
	}
}
