// Stand-in for the MIDI file library's MidiEvent, written from this app's callers; not the library
// itself.
package com.leff.midi.event;

import java.util.concurrent.atomic.AtomicLong;

/** One timed MIDI event. Sets order events by tick, then by creation, so equal ticks keep their order. */
public abstract class MidiEvent implements Comparable<MidiEvent>, Cloneable {
    private static final AtomicLong SERIAL = new AtomicLong();
    private final long serial = SERIAL.incrementAndGet();
    protected long tick;

    protected MidiEvent(long tick) {
        this.tick = tick;
    }

    /** The tick. */
    public long getTick() {
        return tick;
    }

    /** The bytes written after the delta time, status byte first. */
    public abstract byte[] bytes();

    /** A copy of this event at another tick. */
    public MidiEvent at(long tick) {
        try {
            MidiEvent copy = (MidiEvent) clone();
            copy.tick = tick;
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public int compareTo(MidiEvent o) {
        return tick != o.tick ? Long.compare(tick, o.tick) : Long.compare(serial, o.serial);
    }
}
