/*
 * Keeps the local song packs in step with the server's pack list and rebuilds the saved song lists
 * from them. fetchPackList queues each non-dev pack whose hash has no local folder and hands the
 * queue head to the system DownloadManager. The receiver then drops each finished item and starts
 * the next, one at a time. When the queue empties, UnzipTask extracts the zips and rescans. Every
 * failing step goes through scanLocalSongsAsync. The queue, idle and failed flags are shared by
 * the HTTP callback, the receiver and worker threads, and release must be called to unregister the
 * receiver.
 */
package com.dradario.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;

import com.badlogic.gdx.utils.Array;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.dradario.common.display.Strings;
import com.dradario.g.util.FileUtils;
import com.dradario.piano.PianoSettings;
import com.dradario.piano.library.SongCategory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SongDownloader {

	/**
	 * Weak so the downloader does not keep the context alive; each use checks get() and skips the
	 * work, or reports NO_CONNECTION, once it is gone.
	 */
	private WeakReference<Context> contextRef;
	private volatile DownloadManager downloadManager;

	/**
	 * Pending packs in order; the head is the one downloading and leaves only when its completion
	 * broadcast arrives.
	 */
	private ArrayList<QueuedDownload> queue;
	/**
	 * Lets the receiver react only to downloads enqueued here, not to other downloads that finish.
	 */
	private HashMap<Long, QueuedDownload> activeDownloads;

	private final BroadcastReceiver downloadReceiver;
	DownloadCallback listener;

	/**
	 * False while a download runs; fetchPackList drops any server response that arrives then, and
	 * reports nothing for it.
	 */
	private volatile boolean idle = true;
	// Set by each failed step of a fetch; the scan at the fetch's end then reports onFailed.
	volatile boolean failed;
	private PianoSettings storage;

	/**
	 * Ends in "/Songs/" inside the app's external music folder, matching the "Music/Songs/"
	 * download destination, or is null when external storage is unavailable.
	 */
	String songsDir;

	// The song server; the songs.server.url setting points it at another host.
	private final String server = System.getProperty("songs.server.url", "http://songs.example");

	// Error codes passed to scanLocalSongsAsync
	public final static class Status {
		protected Status() {
		}

		public static final int NO_CONNECTION = 1;
		public static final int REQUEST_FAILED = 2;
		public static final int UNZIP_FAILED = 3;
		public static final int STORAGE_ERROR = 4;

		private static final int[] VALUES = {NO_CONNECTION, REQUEST_FAILED, UNZIP_FAILED, STORAGE_ERROR};
	}

	/**
	 * The receiver is registered at construction and stays active until release; a failed
	 * registration is only logged.
	 */
	public SongDownloader(Context context, PianoSettings storage) {
		contextRef = new WeakReference<>(context);
		this.storage = storage;
		downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		queue = new ArrayList<>();
		activeDownloads = new HashMap<>();

		File musicDir = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
		songsDir = (musicDir != null) ? musicDir.getPath() + "/Songs/" : null;

		downloadReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
					// A missing extra gives 0, which is not in activeDownloads, so the broadcast
					// is ignored.
					long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
					if (activeDownloads.keySet().contains(downloadId)) {
						DownloadManager.Query query = new DownloadManager.Query();
						query.setFilterById(downloadId);
						Cursor c = downloadManager.query(query);
						if (c.moveToFirst()) {
							int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
							// A failed download is reported and leaves the queue, so the next one starts.
							if (DownloadManager.STATUS_SUCCESSFUL != c.getInt(columnIndex)) {
								scanLocalSongsAsync(Status.NO_CONNECTION);
							}
							QueuedDownload downloadedItem = activeDownloads.get(downloadId);
							if (downloadedItem != null && queue.contains(downloadedItem)) {
								queue.remove(downloadedItem);
							}
							if (queue.size() > 0) {
								startNextDownload();
							} else {
								// Marks the downloader idle before extraction so a later fetch is
								// accepted; extraction runs on its own thread, not the receiver's.
								idle = true;

								// Every entry of the folder goes to UnzipTask, including earlier
								// pack folders; a null listing makes the task end without any
								// callback.
								File downloadedDir = new File(songsDir);
								File[] downloadedFiles = downloadedDir.listFiles();
								new Thread(new UnzipTask(SongDownloader.this, downloadedFiles)).start();
							}
						}
					}
				}
			}
		};

		try {
			if (contextRef.get() != null) {
				contextRef.get().registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Enqueues the head without removing it, since the receiver removes it on completion. With an
	 * empty queue or a lost context nothing happens and idle is left unchanged.
	 */
	private void startNextDownload() {
		if (queue.size() > 0 && contextRef.get() != null) {
			idle = false;
			QueuedDownload item = queue.get(0);
			// E.g. hash abc with url /p/abc.zip is fetched from the server base plus /p/abc.zip
			// and saved as Music/Songs/abc.zip.
			Uri uri = Uri.parse(server + item.url);
			String safeName = item.hash;
			DownloadManager.Request request = new DownloadManager.Request(uri);
			try {
				request.setDestinationInExternalFilesDir(contextRef.get(), "Music/Songs/", safeName + ".zip");
				long downloadId = downloadManager.enqueue(request);
				activeDownloads.put(downloadId, item);
			} catch (IllegalStateException e) {
				scanLocalSongsAsync(Status.STORAGE_ERROR);
			}
		}
	}

	/**
	 * Appends one pack's songs of one category and saves the whole accumulated array, so storage
	 * holds the union once the last pack is done. Song i maps to <packDir><key>/<i>.mid and is
	 * kept only if that file exists, its title is new and has no "_dev". For example, pack A
	 * listing X,Y and then pack B listing Y,Z save [X,Y] and then [X,Y,Z]. A meta without the
	 * category key throws before anything is saved.
	 */
	final JSONArray collectSongs(String meta, SongCategory category, String packDir, JSONArray jsonArray)
			throws JSONException {
		JSONArray jsonSongs = new JSONObject(meta).getJSONArray(category.getKey());
		for (int i = 0; i < jsonSongs.length(); i++) {
			JSONObject jsonSong = jsonSongs.getJSONObject(i);
			JSONObject songData = new JSONObject();
			File midiFile = new File(packDir + category.getKey() + "/" + i + ".mid");

			if (midiFile.exists()) {
				String title = jsonSong.getString("title");
				if (!containsValue(jsonArray, "title", title) && !title.contains("_dev")) {
					songData.put("title", title);
					songData.put("path", midiFile.getPath());
					if (jsonSong.has("ads_lock")) {
						songData.put("ads_lock", jsonSong.getString("ads_lock"));
					}
					jsonArray.put(songData);
				}
			}
		}
		storage.saveSongJson(category, jsonArray.toString());
		return jsonArray;
	}

	/**
	 * Compares whole strings with equals, not substrings; an element lacking the field is logged
	 * and skipped.
	 */
	private static boolean containsValue(JSONArray jsonArray, String name, String substring) {
		boolean contains = false;
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				if (jsonArray.getJSONObject(i).getString(name).equals(substring)) {
					contains = true;
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return contains;
	}

	/**
	 * Marks the fetch failed, then on a new thread rebuilds both song lists from whatever packs
	 * are on disk and calls onFailed. Without a songs folder it only calls onFailed.
	 */
	void scanLocalSongsAsync(final int errType) {
		failed = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (Strings.isEmpty(songsDir)) {
					if (listener != null) {
						listener.onFailed();
					}
				} else {
					JSONArray jsonFun = new JSONArray();
					JSONArray jsonLearning = new JSONArray();
					File songsDir = new File(SongDownloader.this.songsDir);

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

									// Each category is parsed on its own, so a pack that lacks one
									// still contributes the other.
									try {
										jsonFun = collectSongs(jsonString, SongCategory.FUN, packDir, jsonFun);
									} catch (JSONException e) {
										e.printStackTrace();
									}
									try {
										jsonLearning = collectSongs(jsonString, SongCategory.LEARNING, packDir, jsonLearning);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								} catch (IOException ex) {
									ex.printStackTrace();
								}
							}
						}
					}
					if (listener != null) {
						listener.onFailed();
					}
				}
			}
		}).start();
	}

	/**
	 * Listener calls always come from threads started by this code or UnzipTask, never from the
	 * caller's thread.
	 */
	public final void setListener(DownloadCallback listener) {
		this.listener = listener;
	}

	/**
	 * The outcome arrives later through the listener. No context, no active network, a failed
	 * request or bad JSON all end in scanLocalSongsAsync and onFailed.
	 */
	public final void fetchPackList() {
		if (contextRef.get() != null) {
			ConnectivityManager cm = (ConnectivityManager) contextRef.get().getSystemService(Context.CONNECTIVITY_SERVICE);
			boolean connected = cm.getActiveNetworkInfo() != null;

			if (connected) {
				ApiClient.getInstance().get(contextRef.get(), server + "/v1/", null,
						new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(JSONObject response) {
								if (idle) {
									// Clears any failure from an earlier fetch; UnzipTask reads
									// this flag to choose between onComplete and onFailed.
									failed = false;
									if (!Strings.isEmpty(songsDir)) {
										try {
											JSONArray packs = response.getJSONArray("packs");
											File songsDir = new File(SongDownloader.this.songsDir);

											File[] songPacks = songsDir.listFiles();
											// Local pack folders are named by hash, so a pack is
											// queued only when its hash is missing here.
											Array<String> existingHashes = FileUtils.getDirectoryNames(songPacks);

											Array<String> serverHashes = new Array<>();
											for (int i = 0; i < packs.length(); i++) {
												JSONObject pack = packs.getJSONObject(i);
												String url = pack.getString("hash");
												String songsUrl = pack.getString("url");
												// Dev-only packs are neither queued nor put into
												// serverHashes.
												if (!pack.has("dev_only") || !pack.getBoolean("dev_only")) {
													serverHashes.add(url);
													if (!existingHashes.contains(url, false)) {
														queue.add(new QueuedDownload(SongDownloader.this, url, songsUrl));
													}
												}

											}

											// Gets the listing taken before any new zip exists,
											// with only the non-dev server hashes as the names to
											// keep.
											FileUtils.deleteFilesExcept(songPacks, serverHashes);

											// With nothing to download, the lists are rebuilt from
											// disk and onComplete is reported without unzipping.
											if (queue.size() > 0) {
												startNextDownload();
											} else {
												new Thread(new Runnable() {
													@Override
													public void run() {
														if (Strings.isEmpty(SongDownloader.this.songsDir)) {
															scanLocalSongsAsync(Status.STORAGE_ERROR);
														} else {
															JSONArray jsonFun = new JSONArray();
															JSONArray jsonLearning = new JSONArray();
															File songsDir = new File(SongDownloader.this.songsDir);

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
																				jsonFun = collectSongs(jsonString, SongCategory.FUN, packDir, jsonFun);
																			} catch (JSONException e) {
																				e.printStackTrace();
																			}
																			try {
																				jsonLearning = collectSongs(jsonString, SongCategory.LEARNING, packDir, jsonLearning);
																			} catch (JSONException e) {
																				e.printStackTrace();
																			}
																		} catch (IOException ex) {
																			ex.printStackTrace();
																		}
																	}
																}
															}
															if (listener != null) {
																listener.onComplete();
															}
														}
													}
												}).start();
											}
										} catch (JSONException | NullPointerException e) {
											e.printStackTrace();

											scanLocalSongsAsync(Status.REQUEST_FAILED);
										}
									} else {
										scanLocalSongsAsync(Status.STORAGE_ERROR);
									}
								}
							}

							@Override
							public void onFailure(Throwable error) {
								scanLocalSongsAsync(Status.REQUEST_FAILED);
							}
						});
			} else {
				scanLocalSongsAsync(Status.NO_CONNECTION);
			}
		} else {
			scanLocalSongsAsync(Status.NO_CONNECTION);
		}
	}

	/**
	 * A second call, or a call after registration failed, throws IllegalArgumentException, which
	 * is only logged. If the context is gone, nothing is unregistered.
	 */
	public final void release() {
		try {
			if (contextRef.get() != null) {
				contextRef.get().unregisterReceiver(downloadReceiver);
			}
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		}
	}
}
