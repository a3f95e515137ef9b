// Stand-in for the MIDI file library's Controller event (ProGuard name com.b.a.a.c_2), written from
// this app's callers; not the library itself. c() is the controller number, d() its value.
package com.b.a.a;

public class c_2 extends f {
    public c_2(long tick, int channel, int controller, int value) {
        super(tick, 0xB, channel, controller, value);
    }
}
