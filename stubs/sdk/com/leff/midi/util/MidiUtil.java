// Stand-in for the MIDI file library's MidiUtil, written from this app's callers; not the library
// itself.
package com.leff.midi.util;

import com.leff.midi.MidiTrack;
import com.leff.midi.event.ChannelEvent;
import com.leff.midi.event.MidiEvent;

import java.util.TreeSet;

public class MidiUtil {
    /** Ticks to milliseconds at mpqn microseconds per quarter note and the given resolution. */
    public static long ticksToMs(long ticks, int mpqn, int resolution) {
        return ticks * mpqn / resolution / 1000;
    }

    /**
     * The events from the tick of from up to (not including) the tick of to, or to the end when to
     * is null, copied into a new track with ticks counted from from's tick.
     */
    public static MidiTrack sliceTrack(ChannelEvent from, MidiEvent to, TreeSet<MidiEvent> events) {
        MidiTrack slice = new MidiTrack();
        for (MidiEvent event : events) {
            if (to != null && event.getTick() >= to.getTick()) break;
            if (event.getTick() >= from.getTick()) slice.insertEvent(event.at(event.getTick() - from.getTick()));
        }
        return slice;
    }
}
