/*
 * Captures a screen, a MIDI event listener and a record, so startPlayback can run later as a
 * Runnable with exactly those values.
 */
package com.dradario.piano.ui.play;

import com.dradario.piano.model.MidiRecord;

final class StartPlaybackTask implements Runnable {

    private StartPlaybackTask(PlayScreen screen, com.leff.midi.util.MidiEventListener listener, MidiRecord record)  {
        this.screen = screen;
        this.listener = listener;
        this.record = record;
    }

    public static Runnable create(PlayScreen screen, com.leff.midi.util.MidiEventListener listener, MidiRecord record) {
        return new StartPlaybackTask(screen, listener, record);
    }

    @Override
    public final void run() {
        // The fields are final, so the call always uses the values given at creation.
        screen.startPlayback(listener, record);
    }

    private final PlayScreen screen;
    private final com.leff.midi.util.MidiEventListener listener;
    private final MidiRecord record;
}
