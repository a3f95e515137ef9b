// Stand-in for the MIDI file library's NoteOn (ProGuard name com.b.a.a.h), written from this app's
// callers; not the library itself. c() is the note, d() the velocity.
package com.b.a.a;

public class h extends f {
    public h(long tick, int channel, int note, int velocity) {
        super(tick, 0x9, channel, note, velocity);
    }
}
