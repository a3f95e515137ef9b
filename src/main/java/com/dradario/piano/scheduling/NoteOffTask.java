package com.dradario.piano.scheduling;

import com.dradario.piano.audio.SoundRecordingEngine;
import com.dradario.piano.events.NoteCallback;
import com.dradario.piano.model.Instrument;
import com.dradario.piano.model.NoteInfo;

/**
 * Stops a note with scheduling.
 */
public final class NoteOffTask extends ScheduledTask {

    /**
     * Creates stop task.
     *
     * @param instrument whose startIndex offsets the key index
     * @param key note info
     * @param player engine for playing the note
     */
    public NoteOffTask(Instrument instrument, NoteInfo key, NoteCallback listener, SoundRecordingEngine
            player) {
        super(instrument, key, listener, player);
    }

    @Override
    public final void run() {
        // Uses the same index + startIndex sum as NoteOnTask, so the stop hits the note that was
        // started.
        player.recordNoteOff(key.index + instrument.startIndex);
        if (listener != null) {
            // Shifted down by one, the same as onNoteStarted in NoteOnTask.
            listener.onNoteStopped(key.index - 1);
        }
    }
}
