/*
 * Splits a parsed MIDI file into chords by start tick.
 */
package com.dradario.piano.audio;

import com.badlogic.gdx.utils.Array;
import com.leff.midi.MidiFile;
import com.leff.midi.MidiTrack;
import com.leff.midi.event.MidiEvent;
import com.leff.midi.event.NoteOn;

import java.util.TreeSet;

/**
 * Groups a MIDI file's sounding note-ons into blocks for the magic-keys replay: the note-ons of
 * all tracks that start on the same tick form one block, blocks in tick order.
 */
public final class NoteBlocks {
    public static Array<Array<NoteOn>> group(MidiFile midi) {
        // The merged events are ordered by MidiEvent's comparison; the TreeSet keeps only one of
        // any events that compare equal.
        final TreeSet<MidiEvent> events = new TreeSet<>();
        for (MidiTrack track : midi.getTracks()) {
            events.addAll(track.getEvents());
        }
        final Array<Array<NoteOn>> blocks = new Array<>();
        // -1 matches no real tick, so the first sounding note always opens a block.
        long tick = -1;
        for (MidiEvent event : events) {
            // A NoteOn with velocity 0 acts as a note-off in MIDI, so it is skipped.
            if (event instanceof NoteOn && ((NoteOn) event).getVelocity() > 0) {
                // Each note is compared only with the previous sounding note. E.g. note-ons at
                // ticks 0, 0 and 480 give one block of two notes and one block of one.
                if (event.getTick() != tick) {
                    blocks.add(new Array<NoteOn>());
                    tick = event.getTick();
                }
                blocks.peek().add((NoteOn) event);
            }
        }
        return blocks;
    }
}
