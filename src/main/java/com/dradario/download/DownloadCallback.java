/*
 * Outcome of a song-pack sync, always called on a worker thread.
 */
package com.dradario.download;

public interface DownloadCallback {

	void onComplete();

	void onFailed();

}
