/*
 * One pack waiting to download: its hash names the zip, and its url is appended to the server
 * base.
 */
package com.dradario.download;

final class QueuedDownload {

	final SongDownloader downloader;
	final String hash;
	final String url;

	QueuedDownload(SongDownloader downloader, String hash, String url) {
		super();

		this.downloader = downloader;
		this.hash = hash;
		this.url = url;
	}
}
