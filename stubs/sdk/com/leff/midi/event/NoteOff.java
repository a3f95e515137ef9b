// Stand-in for the MIDI file library's NoteOff, written from this app's callers; not the library
// itself.
package com.leff.midi.event;

public class NoteOff extends ChannelEvent {
    public NoteOff(long tick, int channel, int note, int velocity) {
        super(tick, 0x8, channel, note, velocity);
    }

    public int getNoteValue() {
        return getValue1();
    }
}
