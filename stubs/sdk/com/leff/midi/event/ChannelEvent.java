// Stand-in for the MIDI file library's ChannelEvent, written from this app's callers; not the
// library itself.
package com.leff.midi.event;

/** A channel event: type nibble (0x8..0xE), channel and one or two data values. */
public class ChannelEvent extends MidiEvent {
    private final int type;
    private final int channel;
    private final int value1;
    private final int value2;

    public ChannelEvent(long tick, int type, int channel, int value1, int value2) {
        super(tick);
        this.type = type;
        this.channel = channel;
        this.value1 = value1;
        this.value2 = value2;
    }

    /** First data value (note, controller number, program). */
    public int getValue1() {
        return value1;
    }

    /** Second data value (velocity, controller value). */
    public int getValue2() {
        return value2;
    }

    @Override
    public byte[] bytes() {
        byte status = (byte) (type << 4 | channel & 0x0F);
        return type == 0xC || type == 0xD ? new byte[] {status, (byte) value1}
                : new byte[] {status, (byte) value1, (byte) value2};
    }
}
