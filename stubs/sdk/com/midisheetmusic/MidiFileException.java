// Stand-in for the MidiSheetMusic library's MidiFileException, written from this app's calls; not
// the library.
package com.midisheetmusic;

public class MidiFileException extends Exception {
    public MidiFileException(String message) {
        super(message);
    }
}
