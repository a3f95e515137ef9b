// Stand-in for the MIDI file library's MidiEvent (ProGuard name com.b.a.a.d_2), written from this
// app's callers; not the library itself.
package com.b.a.a;

import java.util.concurrent.atomic.AtomicLong;

/** One timed MIDI event. Sets order events by tick, then by creation, so equal ticks keep their order. */
public abstract class d_2 implements Comparable<d_2>, Cloneable {
    private static final AtomicLong SERIAL = new AtomicLong();
    private final long serial = SERIAL.incrementAndGet();
    protected long tick;

    protected d_2(long tick) {
        this.tick = tick;
    }

    /** The tick. */
    public long e() {
        return tick;
    }

    /** The bytes written after the delta time, status byte first. */
    public abstract byte[] bytes();

    /** A copy of this event at another tick. */
    public d_2 at(long tick) {
        try {
            d_2 copy = (d_2) clone();
            copy.tick = tick;
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public int compareTo(d_2 o) {
        return tick != o.tick ? Long.compare(tick, o.tick) : Long.compare(serial, o.serial);
    }
}
