/*
 * Host stand-in, not the app's code: the recording scene of the start. It taps the play screen's
 * record toggle, plays a few notes and the pedal through the engine the keyboard calls, names the
 * take in the rename dialog, lists it, replays it from its row, and shares it as MP3, MIDI and PNG.
 * The tests use its taps too.
 */
package com.dradario.host;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.dradario.common.GameScreen;
import com.dradario.e.a.widget.ToggleImage;
import com.dradario.piano.GoogleFreeActivity;
import com.dradario.piano.PianoGame;
import com.dradario.piano.audio.SoundRecordingEngine;
import com.dradario.piano.model.MidiRecord;
import com.dradario.piano.ui.format.FormatSwitch;
import com.dradario.piano.ui.play.PlayScreen;
import com.dradario.piano.ui.play.ShareScreen;
import com.dradario.piano.ui.records.RecordsAdapter;
import com.dradario.realpiano.appinchina.R;
import com.un4seen.bass.BASSMIDI;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

public final class RecordingScene implements Scene {

    @Override
    public void play(GoogleFreeActivity activity) throws Exception {
        PianoGame game = activity.getGame();
        SoundRecordingEngine engine = game.getAudioPlayer();
        frames(activity, 1000);

        tap(game, "SoundToggleClickHandler");
        System.out.println("[recording] recording: " + engine.isRecording());
        for (int note : new int[] {60, 64, 67}) {
            engine.recordNote(note, 100);
            frames(activity, note == 67 ? 600 : 300);
            engine.recordNoteOff(note);
        }
        engine.recordSustain(127);
        frames(activity, 200);
        engine.recordSustain(0);
        tap(game, "SoundToggleClickHandler");
        System.out.println("[recording] take written: " + engine.getRecordedSong().getSong().getFile());
        for (String name : new String[] {"", "My first take"}) {
            answer(activity, name, AlertDialog.BUTTON_POSITIVE);
            System.out.println("[recording] named '" + name + "', toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (MidiRecord record : game.getAds().getRecords()) {
            System.out.println("[recording] record: " + record.getName() + ", file " + record.getSong().getFile()
                    + (record.getSong().getFile().exists() ? " (exists)" : " (missing)"));
        }

        tap(game, "ToggleClickHandler");
        frames(activity, 300);
        View take = row(activity, "My first take");
        System.out.println("[recording] row: My first take, "
                + ((TextView) take.findViewById(R.id.durationTextView)).getText());
        take.performClick();
        frames(activity, 200);
        System.out.println("[recording] current record: " + game.getAds().getCurrentRecord().getName());
        BASSMIDI.events.clear();
        take.findViewById(R.id.playImageView).performClick();
        frames(activity, 1000);
        System.out.println("[recording] replaying: " + BASSMIDI.events);
        take.findViewById(R.id.playImageView).performClick();
        frames(activity, 1000);
        System.out.println("[recording] stopped: " + BASSMIDI.events);
        tap(game, "ToggleClickHandler");

        tap(game, "LoadCallbackBinder");
        PianoStart.drive(activity, () -> game.getScreen() instanceof ShareScreen, 5000);
        frames(activity, 1000);
        for (int mode : FormatSwitch.Mode.values()) {
            Intent share = share(activity, mode);
            Uri file = share.getParcelableExtra(Intent.EXTRA_STREAM);
            System.out.println("[recording] share " + share.getType() + " " + file + ", exists "
                    + new File(file.getPath()).exists() + ", " + new File(file.getPath()).length() + " bytes");
        }
        Gdx.input.getInputProcessor().keyDown(Input.Keys.BACK);
        PianoStart.drive(activity, () -> game.getScreen() instanceof PlayScreen, 5000);
        frames(activity, 500);
        BASSMIDI.events.clear();
        engine.recordNote(72, 100);
        engine.recordNoteOff(72);
        System.out.println("[recording] back on the play screen, keys play: " + BASSMIDI.events);
    }

    /** Draws the game's frames for the given time. */
    public static void frames(GoogleFreeActivity activity, long millis) {
        Renderers.drawFrames(PianoStart.gameView(activity), millis);
    }

    /** Taps the screen's toggle whose click goes to the named handler class. */
    public static void tap(PianoGame game, String handler) {
        for (ToggleImage toggle : GameInput.all(((GameScreen<?, ?>) game.getScreen()).stage.getRoot(), ToggleImage.class)) {
            if (toggle.getClickListener() != null
                    && toggle.getClickListener().getClass().getSimpleName().equals(handler)) {
                toggle.getClickListener().onClick(toggle);
                return;
            }
        }
        throw new IllegalStateException("no toggle for " + handler);
    }

    /** Waits for the next dialog, types text into its field (when not null) and presses button. */
    public static void answer(GoogleFreeActivity activity, String text, int button) {
        Renderers.drawFramesUntil(PianoStart.gameView(activity), () -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        if (text != null) {
            GameInput.find(dialog.getWindow().getDecorView(), EditText.class).setText(text);
        }
        ShadowAlertDialog.reset();
        ShadowToast.reset();
        dialog.getButton(button).performClick();
        frames(activity, 300);
    }

    /** The records list's row showing the name. */
    public static View row(GoogleFreeActivity activity, String name) {
        for (RecyclerView list : GameInput.all(activity.getWindow().getDecorView(), RecyclerView.class)) {
            for (int i = 0; list.getAdapter() instanceof RecordsAdapter && i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (((TextView) row.findViewById(R.id.nameTextView)).getText().toString().equals(name)) return row;
            }
        }
        return null;
    }

    /** On the share screen: picks the format, taps Share and returns the intent the chooser got. */
    public static Intent share(GoogleFreeActivity activity, int mode) {
        PianoGame game = activity.getGame();
        GameInput.find(((GameScreen<?, ?>) game.getScreen()).stage.getRoot(), FormatSwitch.class).setMode(mode);
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // what was started before this share
        }
        tap(game, "ShareOptionListener");
        Renderers.drawFramesUntil(PianoStart.gameView(activity), () -> shadowOf(activity).peekNextStartedActivity() != null, 30000);
        return shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
