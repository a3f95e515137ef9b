// Stand-in for the MIDI file library's NoteOn, written from this app's callers; not the library
// itself.
package com.leff.midi.event;

public class NoteOn extends ChannelEvent {
    public NoteOn(long tick, int channel, int note, int velocity) {
        super(tick, 0x9, channel, note, velocity);
    }

    public int getNoteValue() {
        return getValue1();
    }

    public int getVelocity() {
        return getValue2();
    }
}
