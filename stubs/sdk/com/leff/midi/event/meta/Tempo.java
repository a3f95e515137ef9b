// Stand-in for the MIDI file library's meta Tempo event, written from this app's callers; not the
// library itself.
package com.leff.midi.event.meta;

import com.leff.midi.event.MidiEvent;

public class Tempo extends MidiEvent {
    private final int mpqn;

    public Tempo(long tick, int mpqn) {
        super(tick);
        this.mpqn = mpqn;
    }

    /** Microseconds per quarter note. */
    public int getMpqn() {
        return mpqn;
    }

    @Override
    public byte[] bytes() {
        return new byte[] {(byte) 0xFF, 0x51, 3, (byte) (mpqn >> 16), (byte) (mpqn >> 8), (byte) mpqn};
    }
}
