/*
 * Runnable that reports ExportError.UNKNOWN to its callback, skipping null; both export tasks post
 * it to the Gdx thread on failure.
 */
package com.dradario.piano.audio;

final class ErrorCallbackTask implements Runnable {
	private final ExportCallback callback;

	private ErrorCallbackTask(ExportCallback callback) {
		this.callback = callback;
	}

	public static Runnable create(ExportCallback callback) {
		return new ErrorCallbackTask(callback);
	}

	@Override
	public final void run() {
		if (callback != null) {
			callback.onError(ExportCallback.ExportError.UNKNOWN);
		}
	}
}
