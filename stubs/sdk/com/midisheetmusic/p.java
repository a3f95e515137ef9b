// Stand-in for the MidiSheetMusic library's MidiFile (com.midisheetmusic.p), written from this
// app's calls; not the library. Parses with the MIDI library stand-in (com.b.a).
package com.midisheetmusic;

import com.b.a.a_2;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class p {
    final a_2 midi;

    public p(byte[] data, String name) throws q {
        if (data == null) throw new q("No data: " + name);
        try {
            midi = new a_2(new ByteArrayInputStream(data));
        } catch (IOException e) {
            throw new q(name + ": " + e.getMessage());
        }
    }
}
