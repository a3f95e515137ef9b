// Stand-in for the MidiSheetMusic library's MidiFileException (com.midisheetmusic.q), written from
// this app's calls; not the library.
package com.midisheetmusic;

public class q extends Exception {
    public q(String message) {
        super(message);
    }
}
