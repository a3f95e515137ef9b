/*
 * Drives the app's recording jobs end to end under Robolectric, with the ServerRule's server
 * behind it. A take is recorded through the record button and then named or dropped in the dialog
 * that follows. Bundled records are listed, replayed and deleted from the records list, and the
 * current record is shared as MP3, MIDI and a PNG image. Each test calls start() first, because
 * the helpers read the activity and game fields it fills. BASSMIDI.events holds strings such as
 * "NOTE 60 127" that the tests read as the sounds sent to the synth.
 */
package com.dradario.piano;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.dradario.host.GameInput;
import com.dradario.host.PianoStart;
import com.dradario.host.ServerRule;
import com.dradario.piano.audio.ExportCallback;
import com.dradario.piano.audio.MidiSynth;
import com.dradario.piano.audio.SoundRecordingEngine;
import com.dradario.piano.model.MidiRecord;
import com.dradario.piano.ui.format.FormatSwitch;
import com.dradario.piano.ui.play.ShareScreen;
import com.dradario.realpiano.appinchina.R;
import com.un4seen.bass.BASS;
import com.un4seen.bass.BASSMIDI;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = PianoStart.QUALIFIERS)
public class RecordingJobsTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();
    /**
     * Set by start() and shared by the helpers and tests of one run.
     */
    private GoogleFreeActivity activity;
    private PianoGame game;

    /**
     * Opens the play screen and runs 600 of PianoStart's frames so the game is idle before a test
     * acts on it.
     */
    private void start() {
        activity = PianoStart.toPlayScreen(PianoStart.start());
        game = activity.getGame();
        PianoStart.frames(activity, 600);
    }

    /** Taps record, plays middle C, taps record again: the rename dialog opens on the take. */
    private MidiRecord recordTake() {
        // The engine both records and, after the second tap, owns the take returned below.
        SoundRecordingEngine engine = game.getAudioPlayer();
        GameInput.tap(game, "RecordClickHandler");
        // The note is fed to the engine directly rather than through a key touch, so the take
        // holds exactly pitch 60.
        engine.recordNote(60, 100);
        PianoStart.frames(activity, 200);
        engine.recordNoteOff(60);
        GameInput.tap(game, "RecordClickHandler");
        return engine.getRecordedSong();
    }

    @Test
    public void aTakeIsSavedUnderAFreeNonEmptyNameAndDroppedWhenNotNamed() {
        start();
        MidiRecord take = recordTake();
        File file = take.getSong().getFile();
        // The first take of a fresh run is offered the default name "Recording 1".
        assertEquals("Recording 1", take.getName());
        // A name of only a space counts as empty and is refused with a toast.
        GameInput.answer(activity, " ", AlertDialog.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.toast_enter_non_empty_name), ShadowToast.getTextOfLatestToast());
        // This is the name of a bundled record (see the list test), so it is refused as already
        // existing.
        GameInput.answer(activity, "Traditional - Frere Jacques", AlertDialog.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.toast_file_already_exists), ShadowToast.getTextOfLatestToast());
        GameInput.answer(activity, "Recording 1", AlertDialog.BUTTON_POSITIVE);
        assertTrue(file.exists());
        assertEquals(take, game.getRecordManager().getCurrentRecord());
        // The saved name is also kept in the preferences under this key.
        assertEquals("Recording 1", game.getSettings().getPreferences().getString("midirec_saved_name2"));

        MidiRecord second = recordTake();
        // The numbering moves on to 2 because "Recording 1" is now taken.
        assertEquals("Recording 2", second.getName());
        // The negative button drops the take: its file is deleted and it leaves the records list.
        GameInput.answer(activity, null, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(second.getSong().getFile().exists());
        assertFalse(game.getRecordManager().getRecords().contains(second));
    }

    @Test
    public void theListStartsWithTheBundledRecordsAndItsRowsReplayAndDelete() {
        start();
        // Index 1 of a fresh list is the bundled song checked below.
        MidiRecord record = game.getRecordManager().getRecords().get(1);
        assertEquals("Traditional - Frere Jacques", record.getName());
        File file = record.getSong().getFile();
        // Record files sit in the app's external "Music" directory.
        assertEquals(activity.getExternalFilesDir("Music"), file.getParentFile());
        GameInput.tap(game, "RecordsClickHandler");
        PianoStart.frames(activity, 300);
        View row = GameInput.row(activity, record.getName());
        assertEquals(record.getFormattedDuration(), ((TextView) row.findViewById(R.id.durationTextView)).getText());
        row.performClick();
        assertEquals(record, game.getRecordManager().getCurrentRecord());

        // Cleared so that only the replay's sounds are checked.
        BASSMIDI.events.clear();
        row.findViewById(R.id.playImageView).performClick();
        PianoStart.frames(activity, 800);
        // The pattern matches a NOTE with a non-zero velocity, i.e. a key struck by the replay;
        // the list is printed if none is found.
        assertTrue(BASSMIDI.events.toString(), BASSMIDI.events.stream().anyMatch(e -> e.matches("NOTE \\d+ [1-9]\\d*")));
        // A second tap on the play icon stops the replay. Clearing after 300 frames drops the
        // release sounds, so the empty list after 500 more frames shows nothing still plays.
        row.findViewById(R.id.playImageView).performClick();
        PianoStart.frames(activity, 300);
        BASSMIDI.events.clear();
        PianoStart.frames(activity, 500);
        assertEquals("[]", BASSMIDI.events.toString());

        // A long click asks to delete the row; the positive button confirms it, removing the file,
        // the record and its row.
        row.performLongClick();
        GameInput.answer(activity, null, AlertDialog.BUTTON_POSITIVE);
        assertFalse(file.exists());
        assertFalse(game.getRecordManager().getRecords().contains(record));
        assertNull(GameInput.row(activity, record.getName()));
    }

    @Test
    public void theCurrentRecordIsSharedAsMp3MidiAndNotation() throws Exception {
        start();
        MidiRecord record = game.getRecordManager().getCurrentRecord();
        GameInput.tap(game, "ShareClickHandler");
        // Waits up to 5000 for the share screen to open.
        PianoStart.drive(activity, () -> game.getScreen() instanceof ShareScreen, 5000);

        // Each GameInput.share picks a format on the share screen and returns the sharing intent
        // it sends.
        Intent mp3 = GameInput.share(activity, FormatSwitch.Mode.MP3);
        assertEquals("audio/*", mp3.getType());
        File file = new File(((Uri) mp3.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(file.getName().endsWith(".mp3"));
        // The record's duration is in milliseconds; the MP3's length counted from its frames must
        // match within 0.1 s.
        assertEquals(record.getDuration() / 1000.0, seconds(Files.readAllBytes(file.toPath())), 0.1);
        // the synth plays live again after the export, with the reverb its sound font load set up
        assertTrue(BASS.BASS_ChannelPlay(ReflectionHelpers.getField(MidiSynth.getInstance(), "midiStream"), false));
        int[] fx = ReflectionHelpers.getField(MidiSynth.getInstance(), "fxHandles");
        assertTrue(BASS.BASS_FXGetParameters(fx[3], new BASS.BASS_DX8_REVERB()));

        Intent midi = GameInput.share(activity, FormatSwitch.Mode.MIDI);
        assertEquals("audio/*", midi.getType());
        // MIDI is shared as the record's own file, with no new file written.
        assertEquals(Uri.fromFile(record.getSong().getFile()), midi.getParcelableExtra(Intent.EXTRA_STREAM));

        Intent png = GameInput.share(activity, FormatSwitch.Mode.NONE);
        assertEquals("image/*", png.getType());
        byte[] image = Files.readAllBytes(new File(((Uri) png.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).toPath());
        // A PNG file opens with a byte followed by the ASCII letters "PNG", so bytes 1 to 3 are
        // checked.
        assertEquals("PNG", new String(image, 1, 3, "US-ASCII"));

        // A one-slot array lets the anonymous callback hand its outcome to the wait condition
        // below.
        String[] result = {null};
        // Neither file exists, so the export must end in onError and never in onComplete.
        game.getAudioPlayer().exportFile(new File(file.getParent(), "missing.mid").getPath(),
                new File(file.getParent(), "missing.mp3").getPath(), new ExportCallback() {
                    @Override
                    public void onComplete() {
                        result[0] = "complete";
                    }

                    @Override
                    public void onError(ExportError which) {
                        result[0] = "error";
                    }
                });
        // The callback may arrive on another thread; the test drives the activity until it has
        // been called, for at most 5000.
        PianoStart.drive(activity, () -> result[0] != null, 5000);
        assertEquals("error", result[0]);
    }

    /** The length of an MP3 (MPEG-1 Layer III, constant bit rate): its frames of 1152 samples. */
    private static double seconds(byte[] b) {
        // Bit-rate index 1 to 14 maps to kbps here; index 0 gives a frame length of 0.
        int[] kbps = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
        int count = 0, rate = 44100;
        // Walks frame to frame, assuming the frames lie back to back from byte 0; count ends as
        // the number of frames whose header was read.
        for (int i = 0; i + 4 <= b.length; count++) {
            // h keeps header bytes 1 and 2 in bits 16 to 23 and 8 to 15. This puts the bit-rate
            // index in bits 12 to 15, the sample-rate index in bits 10 and 11, and the padding bit
            // in bit 9.
            int h = (b[i + 1] & 0xFF) << 16 | (b[i + 2] & 0xFF) << 8;
            rate = new int[] {44100, 48000, 32000}[h >> 10 & 3];
            // Frame length in bytes is 144000 × kbps / rate plus the padding byte. For example,
            // 128 kbps at 44100 gives 18432000 / 44100 = 417 in integer division, or 418 when
            // padded.
            i += 144000 * kbps[h >> 12 & 0xF] / rate + (h >> 9 & 1);
        }
        // The first frame is LAME's tag, not audio.
        return (count - 1) * 1152.0 / rate;
    }
}
