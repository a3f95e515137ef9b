// Stand-in for the MIDI file library's MidiTrack, written from this app's callers; not the library
// itself.
package com.leff.midi;

import com.leff.midi.event.MidiEvent;

import java.util.TreeSet;

/** The events of one track, in tick order. */
public class MidiTrack {
    private final TreeSet<MidiEvent> events = new TreeSet<>();

    /** Inserts an event. */
    public void insertEvent(MidiEvent event) {
        events.add(event);
    }

    /** The events. */
    public TreeSet<MidiEvent> getEvents() {
        return events;
    }
}
