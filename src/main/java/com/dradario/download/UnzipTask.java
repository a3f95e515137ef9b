/*
 * Runs once the last queued download finishes. It extracts every zip in the songs folder into a
 * folder of the same name and deletes each zip that was extracted. It then rebuilds both song
 * lists from every pack that has a meta.json. It reports onComplete, or onFailed if any step of
 * the fetch set failed. A failed extraction also starts scanLocalSongsAsync, which reports
 * onFailed separately.
 */
package com.dradario.download;

import com.dradario.common.display.Strings;
import com.dradario.g.util.ZipExtractor;
import com.dradario.piano.library.SongCategory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;

final class UnzipTask implements Runnable {
	final SongDownloader downloader;
	final File[] files;
	UnzipTask(SongDownloader downloader, File[] files) {
		this.downloader = downloader;
		this.files = files;
	}

	@Override
	public void run() {
		// A null or empty listing ends the task without any callback.
		if (files != null && files.length > 0) {
			for (File zippedFile : files) {
				// The folders of packs unzipped before are no zips.
				if (zippedFile.isDirectory()) {
					continue;
				}
				try {
					String path = zippedFile.getPath();
					// Songs/abc.zip extracts into Songs/abc/. The zip is deleted only after a
					// successful extraction, so a failed one stays on disk.
					ZipExtractor.unzip(path, path.replace(".zip", "/").replace(".ZIP", "/"));
					zippedFile.delete();
				} catch (IOException e) {
					e.printStackTrace();

					downloader.scanLocalSongsAsync(SongDownloader.Status.UNZIP_FAILED);
				}
			}
			if (Strings.isEmpty(downloader.songsDir)) {
				downloader.scanLocalSongsAsync(SongDownloader.Status.STORAGE_ERROR);
			} else {
				JSONArray jsonFun = new JSONArray();
				JSONArray jsonLearning = new JSONArray();
				File songsDir = new File(downloader.songsDir);

				File[] songPacksFiles = songsDir.listFiles();
				if (songPacksFiles != null) {
					for (File songPackFile : songPacksFiles) {
						String packDir = songPackFile.getPath() + "/";
						File metaFile = new File(packDir + "meta.json");
						if (metaFile.exists()) {
							try {
								InputStream is = new FileInputStream(metaFile);
								byte[] buffer = new byte[is.available()];
								is.read(buffer);
								is.close();
								String jsonString = new String(buffer, "UTF-8");

								try {
									jsonFun = downloader.collectSongs(jsonString, SongCategory.FUN, packDir, jsonFun);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								try {
									jsonLearning = downloader.collectSongs(jsonString, SongCategory.LEARNING, packDir, jsonLearning);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} catch (IOException ex) {
								ex.printStackTrace();
							}
						}
					}
				}
				if (downloader.listener != null) {
					// Set by scanLocalSongsAsync after any failed step, including a failed
					// extraction above.
					if (downloader.failed) {
						downloader.listener.onFailed();
					} else {
						downloader.listener.onComplete();
					}
				}
			}

		}
	}
}
