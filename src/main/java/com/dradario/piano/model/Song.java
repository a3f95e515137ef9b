/*
 * Holds one chord's data and turns its semitone offsets into keyboard notes through getNotes; it
 * also declares the listener the chord list uses.
 */
package com.dradario.piano.model;

/**
 * A chord of the chord list: one variant of a row of the chord database. keys holds the chord's
 * keys counted in semitones from the C of the database's two-octave span.
 */
public final class Song {
    /** Key number of that C (C3) on the 88-key keyboard whose first key, A0, is key 1. */
    private static final int FIRST_KEY = 28;
    /** MIDI pitch of that C. */
    private static final int FIRST_PITCH = 48;

    public int id;
    public String root;
    public String category;
    public String name;
    public String file;
    public Integer[] keys;

    /** The chord's notes, lowest first, as keys of the keyboard. */
    public NoteInfo[] getNotes() {
        // keys must be set before this is called; the result has one note per entry.
        NoteInfo[] notes = new NoteInfo[keys.length];
        for (int i = 0; i < keys.length; i++) {
            // Both numbers shift by the same offset: keys 0, 4 and 7 give key numbers 28, 32, 35
            // and pitches 48, 52, 55.
            notes[i] = new NoteInfo(FIRST_KEY + keys[i], FIRST_PITCH + keys[i]);
            notes[i].offset = keys[i];
        }
        return notes;
    }

    /**
     * Hears the chord list: a tapped chord, and the first chord shown after a scroll.
     */
    public interface SongSelectionListener {
        void onSongSelected(Song song);

        void onSongScrolled(Song song);
    }
}
