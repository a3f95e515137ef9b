// Stand-in for the MidiSheetMusic library's MidiOptions (com.midisheetmusic.t), written from this
// app's calls; not the library. The stand-in's sheet draws the same whatever g is.
package com.midisheetmusic;

public class t {
    public boolean g;

    public t(p midi) {
    }
}
