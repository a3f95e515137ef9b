// Stand-in for the MidiSheetMusic library's MidiFile, written from this app's calls; not the
// library. Parses with the MIDI library stand-in (com.leff.midi).
package com.midisheetmusic;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class MidiFile {
    final com.leff.midi.MidiFile midi;

    public MidiFile(byte[] data, String name) throws MidiFileException {
        if (data == null) throw new MidiFileException("No data: " + name);
        try {
            midi = new com.leff.midi.MidiFile(new ByteArrayInputStream(data));
        } catch (IOException e) {
            throw new MidiFileException(name + ": " + e.getMessage());
        }
    }
}
