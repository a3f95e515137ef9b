/*
 * Records live note and sustain-pedal input into one MIDI track, timing each event by wall-clock
 * milliseconds since start. Calls go start, then recordNote or recordSustain any number of times,
 * then finish; setPaths must supply the output path and title before finish. finish writes a file
 * with 480 ticks per beat and returns it as a MidiRecord. It returns null when not recording or
 * when writing fails.
 */
package com.dradario.piano.audio;

import com.dradario.piano.model.MidiRecord;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class NoteRecorder {
    private boolean recording;
    private long startTime;
    private String outputPath;
    private String title;
    private com.leff.midi.MidiTrack session;

    public final void start() {
        this.recording = true;
        this.session = new com.leff.midi.MidiTrack();
        this.startTime = System.currentTimeMillis();
    }

    public final void recordNote(final int midiPitch, final int velocity) {
        if (!this.recording) {
            throw new IllegalStateException("Recording was not started");
        }

        // elapsed milliseconds scaled to MIDI ticks: at 480 ticks a beat and the 120 bpm of a file
        // without a tempo event, a tick lasts 1.0416667 ms
        final long pulses = (long) ((System.currentTimeMillis() - this.startTime) / 1.0416667f);
        // Velocity 0 is written as a NoteOff, which is how SoundRecordingEngine.recordNoteOff
        // records releases.
        final com.leff.midi.event.ChannelEvent event = velocity > 0 ? new com.leff.midi.event.NoteOn(pulses, 0, midiPitch, velocity) :
                new com.leff.midi.event.NoteOff(pulses, 0, midiPitch, 0);
        this.session.insertEvent(event);
    }

    public final void recordSustain(final int velocity) {
        if (!this.recording) {
            throw new IllegalStateException("Recording was not started");
        }

        final long pulses = (long) ((System.currentTimeMillis() - this.startTime) / 1.0416667f);
        // Controller 64 is the MIDI sustain pedal; the value is written unchanged.
        final com.leff.midi.event.Controller sustain = new com.leff.midi.event.Controller(pulses, 0, 64, velocity);
        this.session.insertEvent(sustain);
    }

    public final MidiRecord finish() {
        MidiRecord song = null;
        // Clearing the flag first makes a second finish return null without writing again.
        if(this.recording) {
            this.recording = false;

            final List<com.leff.midi.MidiTrack> trackList = new ArrayList<>();
            trackList.add(session);

            final com.leff.midi.MidiFile midi = new com.leff.midi.MidiFile(480, trackList);
            try {
                midi.writeToFile(new File(outputPath));
                song = new MidiRecord(midi);
                song.setName(this.title);
            } catch (IOException e) {
                /* ignored because we check result in the caller. only null means error */
            }

        }
        return song;
    }

    public final boolean isRecording() {
        return recording;
    }

    public final void setPaths(String path, String title) {
        this.outputPath = path;
        this.title = title;
    }
}
