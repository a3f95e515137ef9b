/*
 * Mutable description of one key: its pitch, velocity, index and offset, with the fixed id taken
 * from the index at construction.
 */
package com.dradario.piano.model;

/**
 * One key of a keyboard or one note of a chord. index numbers the keys of the instrument from 1,
 * so the MIDI pitch of a key is index + Instrument.startIndex.
 */
public final class NoteInfo {
    /** The key number; equal on every keyboard of one instrument. */
    public final Integer id;
    public int pitch;
    public int velocity;
    public int index;
    /** Semitones from the first key of the set the note belongs to (a chord's first key). */
    public int offset;

    public NoteInfo(int index, int pitch) {
        this.id = index;
        this.index = index;
        this.pitch = pitch;
        this.velocity = 127;
    }

    /** Black key: C#, D#, F#, G# or A#. */
    public boolean isSharp() {
        // Works on the pitch class: pitch 61 gives 61 % 12 = 1, a sharp, while 60 gives 0, not
        // one.
        switch (pitch % 12) {
            case 1: case 3: case 6: case 8: case 10:
                return true;
            default:
                return false;
        }
    }
}
