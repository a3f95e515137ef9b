/*
 * Wraps a parsed MIDI file with its display name, file name, selection flag and locked state.
 * Duration is derived from the song's tick length and the first Tempo event found, with a fixed
 * tick scaling when the song carries no tempo, and is formatted as minutes:seconds. A name of the
 * form "Artist - Title" is split into artist and title. Equality and hash depend on the name
 * alone.
 */
package com.dradario.piano.model;

import com.dradario.util.text.TextUtils;
import com.leff.midi.event.meta.Tempo;

import java.util.ArrayList;
import java.util.Locale;

public final class MidiRecord {
    /**
     * May be null when built with the no-argument constructor; duration then falls back to zero
     * ticks.
     */
    private com.leff.midi.MidiFile song;
    private String name;
    private String fileName;
    private boolean selected;

    public enum LockedState {
        LOCKED,
        UNLOCKED,
        HIDDEN
    }

    /**
     * Records start unlocked until a state is set.
     */
    private LockedState lockedState = LockedState.UNLOCKED;

    public MidiRecord(com.leff.midi.MidiFile song) {
        this.song = song;
    }

    public MidiRecord() {
    }

    /**
     * Get midi song duration in millis
     */
    public final long getDuration() {
        // The song's resolution, held below in a variable called tempo, is passed as ticks per
        // quarter note together with the first Tempo event's microseconds per quarter note.
        long durationInSongTicks = song != null ? song.getLengthInTicks() : 0;
        ArrayList<com.leff.midi.MidiTrack> tracks = song != null ? song.getTracks() : null;
        int tracksCount = tracks != null ? tracks.size() : 0;
        if (tracksCount > 0) {
            int tempo = song.getResolution();
            for (int i = 0; i < tracksCount; i++) {
                com.leff.midi.MidiTrack track = tracks.get(i);
                // Only the first Tempo event across all tracks is used; later Tempo events are
                // ignored.
                for (com.leff.midi.event.MidiEvent event : track.getEvents()) {
                    if (event instanceof Tempo) {
                        int microsPerQuarterNote = ((Tempo) event).getMpqn();
                        return com.leff.midi.util.MidiUtil.ticksToMs(durationInSongTicks, microsPerQuarterNote, tempo);
                    }
                }
            }
        }
        // Reached with no song, no tracks or no Tempo event; the ticks are scaled by a fixed factor
        // instead.
        return (long) (durationInSongTicks * 1.0416667F);
    }

    /**
     * Example: 125000 ms gives seconds (125 % 60) + 1 = 6, padded to "06", and minutes 125000 /
     * 60000 = 2, so "2:06"; minutes are taken modulo 60, so 61 minutes shows as 1.
     */
    public final String getFormattedDuration() {
        long duration = getDuration();
        String secondsString = "" + ((int) (duration / 1000) % 60 + 1);
        String minutesString = "" + (int) (((duration / 60000)) % 60);
        if (secondsString.length() < 2) {
            secondsString = "0" + secondsString;
        }
        return String.format(Locale.ENGLISH, "%s:%s", minutesString, secondsString);
    }

    public final com.leff.midi.MidiFile getSong() {
        return song;
    }

    public final void setSong(com.leff.midi.MidiFile song) {
        this.song = song;
    }

    public final String getName() {
        return name;
    }

    /**
     * Splits on " - " only when the name contains it: "Artist - Song" yields "Artist" at index 0
     * and "Song" at index 1, while "A - B - C" gives title "B"; names without the separator fall
     * back to the default.
     */
    private String namePart(int partIndex, String defaultValue) {
        String resultValue = defaultValue;
        if (!TextUtils.isEmpty(name) && name.contains(" - ")) {
            String[] parts = name.split(" - ");
            if (parts.length > partIndex) {
                resultValue = parts[partIndex];
            }
        }
        return resultValue;
    }

    public final String getArtist() {
        return namePart(0, "");
    }

    public final String getTitle() {
        // Falls back to the whole name, so a name with no separator is its own title and a null
        // name gives a null title.
        return namePart(1, name);
    }

    public final void setName(String name) {
        this.name = name;
    }

    /**
     * Two records with the same name are equal even when their songs or file names differ.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MidiRecord that = (MidiRecord) o;

        return name != null ? name.equals(that.name) : that.name == null;

    }

    @Override
    public final int hashCode() {
        return name != null ? name.hashCode() : 0;
    }

    @Override
    public final String toString() {
        return "MidiRecord{" +
                "mLockedState=" + this.lockedState +
                ", fileName='" + fileName + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    public final boolean getSelected() {
        return selected;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final String getFileName() {
        return fileName;
    }

    public final void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public final LockedState getLockedState() {
        return lockedState;
    }

    /**
     * Case-insensitive: "hidden" becomes HIDDEN; a name outside the enum makes valueOf throw
     * IllegalArgumentException, and a null string throws NullPointerException.
     */
    public final void setLockedState(String stateName) {
        this.lockedState = LockedState.valueOf(stateName.toUpperCase(Locale.ROOT));
    }

    public final void setLockedState(LockedState lockedState) {
        this.lockedState = lockedState;
    }

    public interface MidiRecordListener {
        void onRecordClick(MidiRecord record);

        void onRecordSelectionChanged(MidiRecord midiRecord, boolean selected);

        void onRecordResult(MidiRecord midiRecord, com.leff.midi.util.MidiEventListener result, boolean restartInProgress);
    }

}
