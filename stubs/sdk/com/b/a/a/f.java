// Stand-in for the MIDI file library's ChannelEvent (ProGuard name com.b.a.a.f), written from this
// app's callers; not the library itself.
package com.b.a.a;

/** A channel event: type nibble (0x8..0xE), channel and one or two data values. */
public class f extends d_2 {
    private final int type;
    private final int channel;
    private final int value1;
    private final int value2;

    public f(long tick, int type, int channel, int value1, int value2) {
        super(tick);
        this.type = type;
        this.channel = channel;
        this.value1 = value1;
        this.value2 = value2;
    }

    /** First data value (note, controller number, program). */
    public int c() {
        return value1;
    }

    /** Second data value (velocity, controller value). */
    public int d() {
        return value2;
    }

    @Override
    public byte[] bytes() {
        byte status = (byte) (type << 4 | channel & 0x0F);
        return type == 0xC || type == 0xD ? new byte[] {status, (byte) value1}
                : new byte[] {status, (byte) value1, (byte) value2};
    }
}
