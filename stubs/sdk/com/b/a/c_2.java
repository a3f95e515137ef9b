// Stand-in for the MIDI file library's MidiTrack (ProGuard name com.b.a.c_2), written from this
// app's callers; not the library itself.
package com.b.a;

import com.b.a.a.d_2;

import java.util.TreeSet;

/** The events of one track, in tick order. */
public class c_2 {
    private final TreeSet<d_2> events = new TreeSet<>();

    /** Inserts an event. */
    public void a(d_2 event) {
        events.add(event);
    }

    /** The events. */
    public TreeSet<d_2> a() {
        return events;
    }
}
