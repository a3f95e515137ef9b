// Stand-in for the MIDI file library's Controller event, written from this app's callers; not the
// library itself.
package com.leff.midi.event;

public class Controller extends ChannelEvent {
    public Controller(long tick, int channel, int controller, int value) {
        super(tick, 0xB, channel, controller, value);
    }

    public int getControllerType() {
        return getValue1();
    }

    public int getValue() {
        return getValue2();
    }
}
