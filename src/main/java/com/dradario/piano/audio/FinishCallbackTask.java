/*
 * Runnable that calls onComplete on its callback, ignoring null; ExportWavTask posts it to the Gdx
 * thread once the MP3 is encoded.
 */
package com.dradario.piano.audio;

final class FinishCallbackTask implements Runnable {
	private final ExportCallback callback;

	private FinishCallbackTask(ExportCallback callback) {
		this.callback = callback;
	}

	public static Runnable create(ExportCallback callback) {
		return new FinishCallbackTask(callback);
	}

	@Override
	public final void run() {
		if (callback != null) {
			callback.onComplete();
		}
	}
}
