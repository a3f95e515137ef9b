// Stand-in for the MIDI file library's MidiEventListener (ProGuard name com.b.a.b.b_2; the app also
// calls it com.midi.player.*.PlaybackListener / PlaybackCallback), written from this app's callers;
// not the library itself.
package com.b.a.b;

import com.b.a.a.d_2;

public interface b_2 {
    /** Playback started; true when from the beginning. */
    void a(boolean fromBeginning);

    /** An event is due; ms is the playback time in milliseconds. */
    void a(d_2 event, long ms);

    /** Playback stopped; true when the song ran to its end. */
    void b(boolean finished);
}
