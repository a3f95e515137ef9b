/*
 * Mirrors SoundRecordingEngine calls into the MidiSynth singleton for live playing, recording,
 * playback and export. Note, note-off and sustain calls reach the synth first and the base
 * recorder second. The activity is held weakly and supplies the music directory, so several paths
 * return quietly, or report STORAGE_UNAVAILABLE, when it is gone. PNG export runs on the UI thread
 * and WAV/MP3 export on a new thread; results return through ExportCallback, and error messages
 * reach ShowErrorTask on the UI thread.
 */
package com.dradario.piano.audio;

import com.dradario.piano.BaseActivity;
import com.dradario.piano.model.Instrument;
import com.dradario.piano.model.MidiRecord;
import com.dradario.g.util.IoHelper;

import java.io.File;
import java.lang.ref.WeakReference;

public class AudioExportManager extends SoundRecordingEngine implements MidiSynth.SynthErrorCallback{

	/**
	 * May return null once the activity has been collected; callers that dereference it directly
	 * check getStorageDir first.
	 */
	protected final BaseActivity getActivity() {
		return activityRef.get();
	}

	/**
	 * Weak reference, so the manager does not keep the activity alive.
	 */
	private WeakReference<BaseActivity> activityRef;

	public AudioExportManager(BaseActivity activity) {
		super();
		this.activityRef = new WeakReference<>(activity);
	}

	public final void copyAsset(String file) {
		String path = getStorageDir();
		if (path != null) {
			IoHelper.copyAsset(getActivity().getAssets(), "sfx/" + file,
					path + File.separator + file);
		}
	}

	@Override
	public void onReset() {
		// Opens the synth (once) with this object as its error callback.
		MidiSynth.getInstance().init(this);
	}

	@Override
	public final void stopSound(final Instrument current) {
		super.stopSound(current);
		cancelScheduledNotes();
	}

	@Override
	public void setInstrument(Instrument current,
                               ExportCallback callback) {
		super.setInstrument(current, callback);
		// After the base sets the instrument, its sound font is loaded into the synth with this
		// object as the error callback.
		loadSoundFont(current.sound, callback);
	}

	public void loadSoundFont(String font, ExportCallback callback) {
		BaseActivity activity = getActivity();
		MidiSynth.getInstance().loadSoundFont(activity, callback, font, this);
	}

	/**
	 * Return the directory to save exported files. Returns null if there is
	 * no activity or the directory can't be obtained.
	 */
	final String getStorageDir() {
		BaseActivity activity = getActivity();
		if (activity != null) {
			try {
				// Any exception from the lookup is swallowed, so a failed lookup looks the same as
				// a missing activity.
				return IoHelper.getMusicDirectory(activity);
			} catch (Exception ignored) { }
		}
		return null;
	}

	@Override
	public final void recordSustain(int value) {
		MidiSynth.getInstance().setSustain(value);
		super.recordSustain(value);
	}

	@Override
	public final void recordNote(int note, int velocity) {
		// The synth sounds the note first, then the base class records it.
		MidiSynth.getInstance().noteOn(note, velocity);
		super.recordNote(note, velocity);
	}

	@Override
	public final void startRecording(String file, String game) {
		String path = getStorageDir();
		if (path != null) {
			// The name is made absolute under the music directory; without a directory, recording
			// never starts and nothing is reported.
			super.startRecording(path + File.separator + file, game);
		}
	}

	@Override
	public final void stopRecording() {
		super.stopRecording();
	}

	@Override
	public final void startPlayback(MidiRecord song, final com.leff.midi.util.MidiEventListener listener) {
		// Wraps the listener so that null is allowed and the screen stays on from playback start
		// until stop.
		super.startPlayback(song, new com.leff.midi.util.MidiEventListener() {
			@Override
			public void onEvent(com.leff.midi.event.MidiEvent event, long ms) {
				if (listener != null) {
					listener.onEvent(event, ms);
				}
			}

			@Override
			public void onStart(boolean fromBeginning) {
				if (listener != null) {
					listener.onStart(fromBeginning);
				}
				BaseActivity activity = getActivity();
				if (activity != null) {
					activity.setKeepScreenOn(true);
				}
			}

			@Override
			public void onStop(boolean finished) {
				if (listener != null) {
					listener.onStop(finished);
				}
				BaseActivity activity = getActivity();
				if (activity != null) {
					activity.setKeepScreenOn(false);
				}
			}
		});
	}

	@Override
	public final void exportFileNamed(String midiPath, String pngPath, String title, ExportCallback callback) {
		// general storage is unavailable
		if (getStorageDir() == null)
			return;

		// Unlike exportFile, no error callback fires when storage is missing. The PNG task runs
		// later on the UI thread and posts onComplete or onError through Gdx.
		if (callback != null) {
			callback.onStart();
		}
		getActivity().runOnUiThread(ExportPngTask.create(this, midiPath, pngPath, title, callback));
	}

	@Override
	public final void exportFile(String simpleName, String mp3Path, ExportCallback callback) {
		if (getStorageDir() != null) {
			if (callback != null) {
				callback.onStart();
			}
			// The MIDI file is loaded into the synth on this thread before rendering starts on a
			// new one.
			MidiSynth.getInstance().loadMidiFile(simpleName);
			// Text replacement of every ".mid", e.g. "a/song.mid" becomes "a/song.wav".
			String wavPath = simpleName.replace(".mid", ".wav");
			new Thread(ExportWavTask.create(this, simpleName, wavPath, mp3Path, callback)).start();
		} else if (callback != null) {
			callback.onError(ExportCallback.ExportError.STORAGE_UNAVAILABLE);
		}
	}

	@Override
	public final void recordNoteOff(int note) {
		MidiSynth.getInstance().noteOff(note);
		super.recordNoteOff(note);
	}

	@Override
	public final void stopPlayback() {
		super.stopPlayback();
	}

	@Override
	public final void stopSong(MidiRecord song) {
		// Order: base stop, drop scheduled notes and all notes off, all sound off, then
		// sustain 0 through recordSustain so both the synth and the recording get it.
		super.stopSong(song);
		cancelScheduledNotes();
		MidiSynth.getInstance().allSoundOff();
		recordSustain(0);
	}

	@Override
	public final void cancelScheduledNotes() {
		super.cancelScheduledNotes();
		// Base cancellation plus all-notes-off in the synth; stopSound and stopSong both go
		// through here.
		MidiSynth.getInstance().allNotesOff();
	}

	@Override
	public void release() {
		super.release();
		// The synth is shut down only after the base release.
		MidiSynth.getInstance().shutdown();
	}

	@Override
	public final void onError(ExportCallback.ExportError error, final ExportCallback callback) {
		// Forwards the error to the callback when one is present.
		if (callback != null) {
			callback.onError(error);
		}
		StringBuilder sb = new StringBuilder("Soundfont error::");
		sb.append(' ');
		sb.append(error.name());
	}

	@Override
	public final void onErrorMessage(ExportCallback.ExportError error, String output) {
		final BaseActivity ba = getActivity();
		if (ba != null) {
			// ShowErrorTask runs on the UI thread and logs the error to Flurry; nothing happens
			// once the activity is gone.
			ba.runOnUiThread(ShowErrorTask.create(error, output));
		}
	}
}
