package com.dradario.piano.ui.songs;

import com.dradario.piano.audio.SoundRecordingEngine;
import com.dradario.piano.library.RecordManager;
import com.dradario.piano.model.MidiRecord;

/**
 * Links record-list events to the sound engine: a click stores the current record, a result starts
 * playback, and a selection change stops the song. A wrapping MIDI listener forwards events to the
 * caller's listener and fires two empty hooks that subclasses override.
 */
public class BaseSongListener implements MidiRecord.MidiRecordListener
{
	public BaseSongListener(SoundRecordingEngine player, RecordManager songRepository)
	{
		this.player = player;
		this.songRepository = songRepository;
	}

	@Override
	public final void onRecordClick(MidiRecord song) {
        // Stored both in the repository and locally for getCurrentSong.
        songRepository.setCurrentRecord(song);
		currentSong = song;
	}

	@Override
	public final void onRecordResult(MidiRecord song, final com.leff.midi.util.MidiEventListener listener, final boolean saveSelectedSong)
	{
		// A null song starts nothing and never calls the listener.
		if (song != null)
		{
			player.startPlayback(song,
					new com.leff.midi.util.MidiEventListener() {
		
						@Override
						public final void onEvent(com.leff.midi.event.MidiEvent noteEvent, long time) {
							if (listener != null)
								listener.onEvent(noteEvent, time);
						}
		
						@Override
						public final void onStop(boolean finishFlag) {
							if (listener != null)
								listener.onStop(finishFlag);

							// Runs after the caller's listener, receiving the save flag that was
							// passed to onRecordResult.
							onPlayStateChanged(saveSelectedSong);
						}
		
						@Override
						public final void onStart(boolean fromBeginning) {
							// When the flag is false, the start is neither forwarded nor passed to
							// the hook.
							if (saveSelectedSong)
							{
								if (listener != null)
									listener.onStart(fromBeginning);
								
								onPlaybackFinished();
							}
						}
					});
		}
	}

	@Override
	public final void onRecordSelectionChanged(MidiRecord song, boolean selected)
	{
		// The hook runs before the engine stops the song. song may be null, which is what
		// RecordsAdapter passes before starting a new record.
		onPlayStateChanged(selected);
		player.stopSong(song);
	}

    public final MidiRecord getCurrentSong() {
        return currentSong;
    }

	private MidiRecord currentSong;
	protected void onPlaybackFinished() {}
	protected void onPlayStateChanged(boolean play) {}
	private final SoundRecordingEngine player;
	private final RecordManager songRepository;
}
