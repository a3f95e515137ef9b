package com.dradario.piano.ui.songs;

import com.dradario.piano.audio.SoundRecordingEngine;
import com.dradario.piano.library.RecordManager;
import com.dradario.piano.model.MidiRecord;

/**
 * Default record listener. It tracks the clicked record and forwards playback callbacks;
 * subclasses fill in the two empty hooks.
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
        songRepository.setCurrentRecord(song);
		currentSong = song;
	}

	@Override
	public final void onRecordResult(MidiRecord song, final com.b.a.b.b_2 listener, final boolean saveSelectedSong)
	{
		// A null song starts no playback, and no callbacks fire.
		if (song != null)
		{
			player.startPlayback(song,
					new com.b.a.b.b_2() {
		
						@Override
						public final void a(com.b.a.a.d_2 noteEvent, long time) {
							if (listener != null)
								listener.a(noteEvent, time);
						}
		
						@Override
						public final void b(boolean finishFlag) {
							if (listener != null)
								listener.b(finishFlag);

							// onStop always reaches the hook. onComplete is forwarded only when
							// saveSelectedSong is true.
							onPlayStateChanged(saveSelectedSong);
						}
		
						@Override
						public final void a(boolean finished) {
							if (saveSelectedSong)
							{
								if (listener != null)
									listener.a(finished);
								
								onPlaybackFinished();
							}
						}
					});
		}
	}

	@Override
	public final void onRecordSelectionChanged(MidiRecord song, boolean selected)
	{
		// The hook runs before the player is told to stop the song.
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
