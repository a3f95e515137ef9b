package com.dradario.piano.scheduling;

import com.badlogic.gdx.utils.Timer;
import com.dradario.piano.audio.SoundRecordingEngine;
import com.dradario.piano.events.NoteCallback;
import com.dradario.piano.model.Instrument;
import com.dradario.piano.model.NoteInfo;

/**
 * Abstract scheduled task.
 */
abstract class ScheduledTask extends Timer.Task {

    /**
     * The instrument whose startIndex offsets the key index
     */
    final Instrument instrument;

    /**
     * The note info
     */
    final NoteInfo key;

    /**
     * The sound recording engine
     */
    final SoundRecordingEngine player;

    /**
     * Listener notified when the task runs, may be null
     */
    final NoteCallback listener;

    /**
     * Creates scheduled task.
     *
     * @param instrument whose startIndex offsets the key index
     * @param key note info
     * @param callback listener notified when the task runs
     * @param player engine for playing the note
     */
    public ScheduledTask(Instrument instrument, NoteInfo key, NoteCallback callback, SoundRecordingEngine
            player) {
        // Subclasses read these fields in run(). Both add key.index to instrument.startIndex for the
        // engine note, and both check listener for null before calling it.
        this.instrument = instrument;
        this.key = key;
        this.player = player;
        this.listener = callback;
    }

}
