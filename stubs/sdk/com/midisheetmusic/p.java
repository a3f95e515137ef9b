// Stand-in for the MidiSheetMusic library's MidiFile (com.midisheetmusic.p), written from this
// app's calls; not the library. Parses with the MIDI library stand-in (com.leff.midi).
package com.midisheetmusic;

import com.leff.midi.MidiFile;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class p {
    final MidiFile midi;

    public p(byte[] data, String name) throws q {
        if (data == null) throw new q("No data: " + name);
        try {
            midi = new MidiFile(new ByteArrayInputStream(data));
        } catch (IOException e) {
            throw new q(name + ": " + e.getMessage());
        }
    }
}
