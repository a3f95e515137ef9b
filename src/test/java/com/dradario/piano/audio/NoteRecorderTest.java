/*
 * Records a take through NoteRecorder with real time between the notes, then reads its MIDI file
 * back. The file is replayed with the leff MIDI library's processor, and each note's pitch,
 * velocity and time must match what was played within 20 ms. A velocity of 0 ends a note, and the
 * replay reports note-offs the same way. TemporaryFolder gives each run its own directory for the
 * file.
 */
package com.dradario.piano.audio;

import com.dradario.piano.model.MidiRecord;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class NoteRecorderTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void theSavedTakeReplaysEachNoteWhenItWasPlayed() throws Exception {
        File file = new File(dir.getRoot(), "take.mid");
        NoteRecorder recorder = new NoteRecorder();
        // The output path and the take's name must be set before start().
        recorder.setPaths(file.getPath(), "Take");
        recorder.start();
        long start = System.currentTimeMillis();
        List<String> played = new ArrayList<>();
        // Each pair is a pitch and a velocity; velocity 0 releases the note. The notes come 300 ms
        // apart, so they are expected at about 300, 600, 900 and 1200 ms.
        for (int[] note : new int[][] {{60, 100}, {64, 90}, {60, 0}, {64, 0}}) {
            Thread.sleep(300);
            played.add(note[0] + " " + note[1] + " @" + (System.currentTimeMillis() - start));
            recorder.recordNote(note[0], note[1]);
        }
        // finish() writes the file and returns the take; its duration runs from start() to
        // finish(), within 20 ms.
        MidiRecord take = recorder.finish();
        assertEquals(System.currentTimeMillis() - start, take.getDuration(), 20);

        // The file is read back and replayed by the MIDI player; each note's ticks put it at its
        // time at the 120 bpm a file without a tempo event plays at.
        List<String> replayed = new ArrayList<>();
        CountDownLatch done = new CountDownLatch(1);
        com.leff.midi.util.MidiProcessor player = new com.leff.midi.util.MidiProcessor();
        com.leff.midi.MidiFile midi = new com.leff.midi.MidiFile(file);
        player.setMidiFile(midi);
        player.registerEventListener(new com.leff.midi.util.MidiEventListener() {
            @Override
            public void onStart(boolean fromStart) {
            }

            @Override
            public void onEvent(com.leff.midi.event.MidiEvent event, long ms) {
                // Meta events such as the end of a track are not ChannelEvents and are skipped.
                com.leff.midi.event.ChannelEvent note = event instanceof com.leff.midi.event.ChannelEvent ? (com.leff.midi.event.ChannelEvent) event : null;
                // Ticks are turned into ms at 500000 µs per quarter note (120 bpm). A NoteOff is
                // logged with velocity 0 so it compares equal to a recorded release.
                if (note != null) replayed.add(note.getValue1() + " " + (event instanceof com.leff.midi.event.NoteOn ? note.getValue2() : 0) + " @" + com.leff.midi.util.MidiUtil.ticksToMs(event.getTick(), 500000, midi.getResolution()));
            }

            @Override
            public void onStop(boolean finished) {
                // Counts down on any stop, so the await below ends whether or not the replay
                // finished.
                done.countDown();
            }
        });
        player.start();
        // Fails if the replay has not stopped within 5 s.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(played.size(), replayed.size());
        for (int i = 0; i < played.size(); i++) {
            // Each entry splits into "pitch velocity" and the time in ms, compared separately.
            String[] was = played.get(i).split(" @"), is = replayed.get(i).split(" @");
            assertEquals(was[0], is[0]);
            assertEquals(played + " vs " + replayed, Long.parseLong(was[1]), Long.parseLong(is[1]), 20);
        }
    }
}
