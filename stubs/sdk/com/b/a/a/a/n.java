// Stand-in for the MIDI file library's meta Tempo event (ProGuard name com.b.a.a.a.n), written from
// this app's callers; not the library itself.
package com.b.a.a.a;

import com.b.a.a.d_2;

public class n extends d_2 {
    private final int mpqn;

    public n(long tick, int mpqn) {
        super(tick);
        this.mpqn = mpqn;
    }

    /** Microseconds per quarter note. */
    public int a() {
        return mpqn;
    }

    @Override
    public byte[] bytes() {
        return new byte[] {(byte) 0xFF, 0x51, 3, (byte) (mpqn >> 16), (byte) (mpqn >> 8), (byte) mpqn};
    }
}
