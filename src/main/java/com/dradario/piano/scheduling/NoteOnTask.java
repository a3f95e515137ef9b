package com.dradario.piano.scheduling;

import com.dradario.piano.audio.SoundRecordingEngine;
import com.dradario.piano.events.NoteCallback;
import com.dradario.piano.model.Instrument;
import com.dradario.piano.model.NoteInfo;

/**
 * Starts a note with scheduling.
 */
public final class NoteOnTask extends ScheduledTask {

    /**
     * Creates start task.
     *
     * @param instrument whose startIndex offsets the key index
     * @param key note info
     * @param player engine for playing the note
     */
    public NoteOnTask(Instrument instrument, NoteInfo key, NoteCallback listener, SoundRecordingEngine
            player) {
        super(instrument, key, listener, player);
    }

    @Override
    public final void run() {
        // With index 5 and startIndex 20, the engine records note 25.
        player.recordNote(key.index + instrument.startIndex, key.velocity);
        if (listener != null) {
            // The listener gets a different numbering from the engine: index 5 is reported as 4.
            // Notification comes after recording.
            listener.onNoteStarted(key.index - 1);
        }
    }
}
