// Stand-in for the MIDI file library's MidiUtil (ProGuard name com.b.a.b.e), written from this
// app's callers; not the library itself.
package com.b.a.b;

import com.b.a.a.d_2;
import com.b.a.a.f;

import java.util.TreeSet;

public class e {
    /** Ticks to milliseconds at mpqn microseconds per quarter note and the given resolution. */
    public static long a(long ticks, int mpqn, int resolution) {
        return ticks * mpqn / resolution / 1000;
    }

    /**
     * The events from the tick of from up to (not including) the tick of to, or to the end when to
     * is null, copied into a new track with ticks counted from from's tick.
     */
    public static com.b.a.c_2 a(f from, d_2 to, TreeSet<d_2> events) {
        com.b.a.c_2 slice = new com.b.a.c_2();
        for (d_2 event : events) {
            if (to != null && event.e() >= to.e()) break;
            if (event.e() >= from.e()) slice.a(event.at(event.e() - from.e()));
        }
        return slice;
    }
}
