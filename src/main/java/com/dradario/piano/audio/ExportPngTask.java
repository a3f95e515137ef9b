/*
 * Renders page 1 of a MIDI file as sheet music on a paper background and saves it as a PNG. It
 * sets the static page size, loads clef and time-signature images, and parses the file into a
 * MidiFile. SheetMusic then lays out the notes. The paper resource is decoded scaled down and
 * copied to a mutable bitmap, and the page is drawn on it with the title in the Roboto font.
 * Success posts onComplete to the Gdx thread; any exception posts an UNKNOWN error and sends an
 * error message through the exporter.
 */
package com.dradario.piano.audio;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.StreamUtils;
import com.dradario.g.util.BitmapSampler;
import com.dradario.realpiano.appinchina.R;
import com.midisheetmusic.ClefSymbol;
import com.midisheetmusic.FileUri;
import com.midisheetmusic.MidiFile;
import com.midisheetmusic.MidiFileException;
import com.midisheetmusic.MidiOptions;
import com.midisheetmusic.SheetMusic;
import com.midisheetmusic.TimeSigSymbol;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

final class ExportPngTask implements Runnable {
	private final AudioExportManager exporter;
	private final String midiPath;
	private final String pngPath;
	private final String title;
	private final ExportCallback callback;

	private ExportPngTask(AudioExportManager exporter, String midiPath, String pngPath, String title, ExportCallback callback) {
		this.exporter = exporter;
		this.midiPath = midiPath;
		this.pngPath = pngPath;
		this.title = title;
		this.callback = callback;
	}

	public static Runnable create(AudioExportManager exporter, String midiPath, String pngPath, String title, ExportCallback callback) {
		return new ExportPngTask(exporter, midiPath, pngPath, title, callback);
	}

	@Override
	public final void run() {
		Bitmap bitmap = null;
		FileOutputStream fout = null;
		try {
			final Activity activity = exporter.getActivity();
			// Static size shared by every SheetMusic, so it must be set before the sheet is built.
			SheetMusic.PageWidth = 560;
			SheetMusic.PageHeight = 520;
			ClefSymbol.LoadImages(activity);
			TimeSigSymbol.LoadImages(activity);
			FileUri fileUri = new FileUri(Uri.parse(midiPath), null);
			MidiFile midi;
			try {
				byte[] data = fileUri.getData(activity);
				midi = new MidiFile(data, midiPath);
			} catch (MidiFileException e) {
				// Rewrapped as a plain Exception so the outer handler catches it like any other
				// failure.
				throw new Exception(e);
			}
			MidiOptions options = new MidiOptions(midi);

			options.g = false;

			SheetMusic sheet = new SheetMusic(activity);
			sheet.init(midi, options);

			Resources res = activity.getResources();
			// Calculate sample size
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first decode reads only the dimensions, so the sample size can be chosen without
			// loading pixels.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(res, R.drawable.pianosheet_paper, opts);
			// BitmapSampler receives the resource bounds and the 640x800 target.
			opts.inSampleSize = BitmapSampler.calculateInSampleSize(opts, 640, 800);
			opts.inJustDecodeBounds = false;
			opts.outWidth = 640;
			opts.outHeight = 800;

			Bitmap bgImage = BitmapFactory.decodeResource(res, R.drawable.pianosheet_paper, opts);
            /* Bitmaps are immutable, so copy it to a mutable so we can draw on it */
			bitmap = bgImage.copy(Bitmap.Config.ARGB_8888,true);
			// The decoded original is recycled at once, since only the mutable copy is drawn on.
			bgImage.recycle();

			android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
			// Only page number 1 is drawn.
			sheet.DrawPage(canvas, 1, title, Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Regular.ttf"));

			// Save png
			try {
				fout = new FileOutputStream(new File(pngPath));
				// PNG is lossless, so the quality argument 0 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 0, fout);
			} catch (FileNotFoundException e) {
				throw new Exception(e);
			} finally {
				// Runs even when the file can't be opened: it closes the stream and recycles the
				// bitmap before any callback is posted.
				StreamUtils.closeQuietly(fout);

				if (bitmap != null) {
					bitmap.recycle();
				}

				System.gc();
			}

			// Reached only when saving succeeded; the callback runs on the Gdx app thread.
			Gdx.app.postRunnable(CompleteCallbackTask.create(callback));
		} catch (Exception e) { // recovery on any errors
			// Any failure, including a null activity or a failed decode, reports UNKNOWN to the
			// callback and logs " midiToPng()" through onErrorMessage.
			Gdx.app.postRunnable(ErrorCallbackTask.create(callback));
			exporter.onErrorMessage(
					ExportCallback.ExportError.UNKNOWN, " midiToPng()");
		}
	}
}
