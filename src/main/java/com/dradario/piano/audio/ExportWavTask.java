/*
 * Background export that renders a MIDI file to WAV with the synth, encodes the WAV to MP3,
 * deletes the WAV and posts the outcome to the Gdx thread. Storage is checked again before each
 * step; a missing directory skips that step and reports through onErrorMessage.
 */
package com.dradario.piano.audio;

import com.badlogic.gdx.Gdx;

import java.io.File;

final class ExportWavTask implements Runnable {private final AudioExportManager exporter;
	private final String midiPath;
	private final String wavPath;
	private final String mp3Path;
	private final ExportCallback callback;

	private ExportWavTask(AudioExportManager exporter, String midiPath, String wavPath, String mp3Path, ExportCallback callback) {
		this.exporter = exporter;
		this.midiPath = midiPath;
		this.wavPath = wavPath;
		this.mp3Path = mp3Path;
		this.callback = callback;
	}

	public static Runnable create(AudioExportManager exporter, String midiPath, String wavPath, String mp3Path, ExportCallback callback) {
		return new ExportWavTask(exporter, midiPath, wavPath, mp3Path, callback);
	}

	@Override
	public final void run() {
		if (exporter.getStorageDir() != null) {
			// The render result is not checked, so the outcome rests only on what encodeToMp3
			// returns.
			MidiSynth.getInstance().renderToFile(midiPath, wavPath);
		} else {
			exporter.onErrorMessage(ExportCallback.ExportError.STORAGE_UNAVAILABLE, " midiToWav()");
		}

		boolean encoded = false;
		if (exporter.getStorageDir() != null) {
			encoded = MidiSynth.getInstance().encodeToMp3(wavPath, mp3Path);
		} else {
			exporter.onErrorMessage(ExportCallback.ExportError.STORAGE_UNAVAILABLE, " wavToMp3()");
		}

		// The WAV is deleted either way; onComplete is posted only when the MP3 was written.
		new File(wavPath).delete();
		// FinishCallbackTask runs on success and ErrorCallbackTask, with UNKNOWN, otherwise; both
		// run on the Gdx thread.
		Gdx.app.postRunnable(encoded ? FinishCallbackTask.create(callback) : ErrorCallbackTask.create(callback));
	}
}
