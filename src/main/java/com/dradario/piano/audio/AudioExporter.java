/*
 * Contract for exporting a MIDI file with an instrument, optionally to a named MP3, reporting
 * progress through an ExportCallback.
 */
package com.dradario.piano.audio;

public interface AudioExporter {
    public void exportFileNamed(String midiFilePath, String mp3Filename, String instrumentName, ExportCallback callback);

    public void exportFile(String midiFilePath, String instrumentName, ExportCallback callback);
}
