/*
 * Base for the app's sound engine, leaving the AudioExporter methods to subclasses. It loads one
 * .ogg Sound per instrument through an AssetManager, polled by updateLoading, and plays or stops
 * those sounds. It plays MIDI files through a MidiProcessor whose events pass a RecordingListener
 * before reaching the caller's listener, and it schedules a song's notes on the shared libGDX
 * Timer. Note, note-off and sustain calls reach the NoteRecorder only while recording is on.
 * pendingNotes links scheduleNotes to cancelScheduledNotes.
 */
package com.dradario.piano.audio;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.dradario.piano.events.NoteCallback;
import com.dradario.piano.model.Instrument;
import com.dradario.piano.model.MidiRecord;
import com.dradario.piano.model.NoteInfo;
import com.dradario.piano.model.Song;
import com.dradario.piano.scheduling.NoteOffTask;
import com.dradario.piano.scheduling.NoteOnTask;

public abstract class SoundRecordingEngine implements AudioExporter {
    private final AssetManager assetManager = new AssetManager();
    private Instrument instrument;
    private Song pendingNotes;
    private com.leff.midi.util.MidiEventListener recordingListener;
    /**
     * While null, RecordingListener lets every note and note-off through.
     */
    private SoundGate soundGate;
    private com.leff.midi.util.MidiProcessor playback;
    private final NoteRecorder noteRecorder = new NoteRecorder();
    private MidiRecord recordedSong;
    
    public interface SoundGate {
        boolean blocksNotes();
        boolean blocksSounds();
    }
    
    public void loadSounds(final Array<Instrument> instruments) {
        for (Instrument i : instruments) {
            final String filename = getSoundPath(i);
            // Instruments with id -1 get no sound loaded, so playSound and stopSound find nothing
            // for them.
            if (-1 != i.instrumentId) {
                this.assetManager.load(filename, Sound.class);
            }
        }
    }
    
    /**
     * Returns true once every queued sound has loaded; it must be polled, such as each frame, for
     * loading to progress.
     */
    public final boolean updateLoading() {
        return this.assetManager.update();
    }

    public void onReset(){
        /* Do nothing. */
    }

    public void release() {
        stopPlayback();
    }

    public void recordSustain(final int value) {
        if (noteRecorder.isRecording()) {
            noteRecorder.recordSustain(value);
        }
    }

    public void recordNote(final int note, final int velocity) {
        if (noteRecorder.isRecording()) {
            noteRecorder.recordNote(note, velocity);
        }
    }

    public void recordNoteOff(final int note) {
        if (noteRecorder.isRecording()) {
            // Velocity 0 makes NoteRecorder write a NoteOff.
            noteRecorder.recordNote(note, 0);
        }
    }

    /**
     * Requires setInstrument to have been called if notes are pending. Clearing pendingNotes
     * makes a second call a no-op; synchronized, as the replay thread calls it too.
     */
    public synchronized void cancelScheduledNotes() {
        if (this.pendingNotes != null) {
            final NoteInfo[] pending = this.pendingNotes.getNotes();
            for (NoteInfo n : pending) {
                // The same key index + startIndex sum as NoteOnTask, so the notes it started stop.
                recordNoteOff(n.index + this.instrument.startIndex);
            }
            this.pendingNotes = null;
        }
    }

    public void stopPlayback() {
        if (this.playback != null) {
            this.playback.stop();
        }

        cancelScheduledNotes();
        // Ending playback also ends any recording: the file is written, but the returned
        // MidiRecord is dropped, so getRecordedSong keeps its earlier value.
        this.noteRecorder.finish();
    }

    public void stopSong(final MidiRecord file) {
        if (file != null) {
            file.setSelected(false);
        }
        stopPlayback();
    }

    public void setInstrument(final Instrument instrument, final ExportCallback callback) {
        this.instrument = instrument;
    }

    public final void resumePlayback() {
        if (this.playback != null) {
            this.playback.start();
        }
    }
    public final synchronized void startPlaybackWith(final com.leff.midi.util.MidiProcessor player, final MidiRecord record, final com.leff.midi.util.MidiEventListener callback) {
        final com.leff.midi.MidiFile song = record.getSong();
        // Stopping first cancels scheduled notes and finishes any recording before the new file
        // starts.
        stopPlayback();

        if(this.playback != null) {
            this.playback.reset();
        }

        player.setMidiFile(song);
        // The caller's listener is wrapped so that played events are also recorded and the
        // record's selected flag follows start and stop.
        this.recordingListener = new RecordingListener(callback, record);
        player.registerEventListener(this.recordingListener);
        player.start();
        this.playback = player;
    }

    public void startPlayback(final MidiRecord record, final com.leff.midi.util.MidiEventListener callback) {
        startPlaybackWith(new com.leff.midi.util.MidiProcessor(), record, callback);
    }

    public final void playSound(final Instrument info) {
        final String filename = getSoundPath(info);
        if (this.assetManager.isLoaded(filename)) {
            final Sound sound = this.assetManager.get(filename, Sound.class);
            if (sound != null) {
                sound.play();
            }
        }
    }

    public void stopSound(final Instrument info) {
        final String filename = getSoundPath(info);
        if (this.assetManager.isLoaded(filename)) {
            final Sound sound = this.assetManager.get(filename, Sound.class);
            if (sound != null) {
                sound.stop();
            }
        }
    }
    
    private static String getSoundPath(final Instrument info) {
        // For example, an instrument named "Grand Piano" maps to "sfx/Grand_Piano.ogg";
        // loadSounds, playSound and stopSound all use this path.
        return (new StringBuilder("sfx/").append(info.name).append(".ogg").toString()).replace(" ", "_");
    }

    public final void scheduleNotes(final Song song, final Instrument instrument, final NoteCallback callback) {
        final Timer timer = Timer.instance();

        // Clears every task on the shared Timer instance, not only ones scheduled here, then
        // releases the notes of an earlier call.
        timer.clear();
        cancelScheduledNotes();

        final NoteInfo[] noteInfos = song.getNotes();
        for (int i = 0; i < noteInfos.length; i++) {
            final NoteInfo note = noteInfos[i];

            // A NoteOnTask runs for every note at 0.1 s and a NoteOffTask at 1.2 s, then each note
            // is replayed in turn. With 3 notes the replays start at 1.3, 1.5 and 1.7 s. All are
            // released at 0.4 * 3 + 1.3 = 2.5 s, and the cancel runs at 0.5 * 3 + 1.3 = 2.8 s.
            timer.scheduleTask(new NoteOnTask(instrument, note, callback, this), 0.1f);
            timer.scheduleTask(new NoteOffTask(instrument, note, callback, this), 1.2f);
            timer.scheduleTask(new NoteOnTask(instrument, note, callback, this), 0.2f * i + 1.3f);
            timer.scheduleTask(new NoteOffTask(instrument, note, callback, this), 0.4f * noteInfos.length + 1.3f);
            // One cancel task is scheduled per note, all for the same time; only the first finds
            // pendingNotes set, and the rest do nothing.
            timer.scheduleTask(new Timer.Task() {
                @Override
                public final void run() {
                    SoundRecordingEngine.this.cancelScheduledNotes();
                }
            }, 0.5f * noteInfos.length + 1.3f);
        }

        if (callback != null) {
            callback.onNotesScheduled();
        }

        // Stored so that cancelScheduledNotes can release these notes early or when the cancel
        // task fires.
        this.pendingNotes = song;
    }

    public void startRecording(final String outputPath, final String title) {
        this.noteRecorder.setPaths(outputPath, title);
        this.noteRecorder.start();
    }

    public void stopRecording() {
        recordedSong = this.noteRecorder.finish();
        if (recordedSong != null) {
            recordedSong.getFormattedDuration();
        }
    }

    public final boolean isRecording() {
        return this.noteRecorder.isRecording();
    }

    public final MidiRecord getRecordedSong() {
        return recordedSong;
    }

    /**
     * Sits between the MidiProcessor and the caller's listener. It copies note and sustain events
     * into the recorder and marks the record selected while it plays.
     */
    private final class RecordingListener implements com.leff.midi.util.MidiEventListener {
        private com.leff.midi.util.MidiEventListener delegate;
        private MidiRecord song;

        public RecordingListener(final com.leff.midi.util.MidiEventListener proxied, final MidiRecord associatedSong) {
            this.delegate = proxied;
            this.song = associatedSong;
        }

        @Override
        public final void onStart(final boolean fromBeginning) {
            if (this.delegate != null) {
                this.delegate.onStart(fromBeginning);
            }

            song.setSelected(true);
        }

        @Override
        public final void onEvent(final com.leff.midi.event.MidiEvent ev, final long timestamp) {
            if (ev instanceof com.leff.midi.event.NoteOn) {
                // NoteOn passes unless the gate blocks notes, and NoteOff unless it blocks sounds.
                // A NoteOn with velocity 0 still goes to recordNote and is stored as a NoteOff.
                if (soundGate == null || !soundGate.blocksNotes())
                    recordNote(((com.leff.midi.event.NoteOn)ev).getNoteValue(), ((com.leff.midi.event.NoteOn)ev).getVelocity());
            } else if (ev instanceof com.leff.midi.event.NoteOff) {
                if (soundGate == null || !soundGate.blocksSounds())
                    recordNoteOff(((com.leff.midi.event.NoteOff) ev).getNoteValue());
            } else if (ev instanceof com.leff.midi.event.Controller) {
                // Controller 0x40 (64) is the sustain pedal; other controllers are not recorded.
                if (((com.leff.midi.event.Controller) ev).getControllerType() == 0x40) {
                    recordSustain(((com.leff.midi.event.Controller)ev).getValue());
                }
            }

            // Every event is forwarded, whatever the gate decided.
            if (this.delegate != null) {
                this.delegate.onEvent(ev, timestamp);
            }
        }

        @Override
        public final void onStop(final boolean finished) {
            if (this.delegate != null) {
                this.delegate.onStop(finished);
            }

            song.setSelected(false);
        }
    }
}
