// Stand-in for the MIDI file library's MidiEventListener, written from this app's callers; not the
// library itself.
package com.leff.midi.util;

import com.leff.midi.event.MidiEvent;

public interface MidiEventListener {
    /** Playback started; true when from the beginning. */
    void onStart(boolean fromBeginning);

    /** An event is due; ms is the playback time in milliseconds. */
    void onEvent(MidiEvent event, long ms);

    /** Playback stopped; true when the song ran to its end. */
    void onStop(boolean finished);
}
