// Stand-in for the MidiSheetMusic library's MidiOptions, written from this app's calls; not the
// library. The stand-in's sheet draws the same whatever g is.
package com.midisheetmusic;

public class MidiOptions {
    public boolean g;

    public MidiOptions(MidiFile midi) {
    }
}
