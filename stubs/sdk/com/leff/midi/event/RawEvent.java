// Stand-in part of the MIDI file library (written from this app's callers): a meta or system
// exclusive event kept as its bytes, so files read and written keep it.
package com.leff.midi.event;

public class RawEvent extends MidiEvent {
    private final byte[] data;

    /** data: status byte (0xFF or 0xF0/0xF7) and everything after it. */
    public RawEvent(long tick, byte[] data) {
        super(tick);
        this.data = data;
    }

    @Override
    public byte[] bytes() {
        return data.clone();
    }
}
