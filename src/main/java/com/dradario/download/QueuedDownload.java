package com.dradario.download;

import com.dradario.piano.audio.download.DownloadItem;

final class QueuedDownload extends DownloadItem {

	final SongDownloader downloader;
	final String hash;
	final String url;

	QueuedDownload(SongDownloader downloader, String hash, String url) {
		super();

		this.downloader = downloader;
		this.hash = hash;
		this.url = url;

		setHash(hash);
		setUrl(url);
	}
}
