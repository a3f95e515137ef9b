// Stand-in for the MIDI file library's NoteOff (ProGuard name com.b.a.a.g), written from this app's
// callers; not the library itself. c() is the note, d() the velocity.
package com.b.a.a;

public class g extends f {
    public g(long tick, int channel, int note, int velocity) {
        super(tick, 0x8, channel, note, velocity);
    }
}
