/*
 * Host stand-in, not the app's code: a player on the play screen. Three keys are tapped (free
 * play); magic keys is chosen from the right-edge panel's magic button (then a song from its list),
 * and the song played by key presses, a block a press, to its end and back to free play; a
 * chord is tapped in the chords list and a key played while it rings. The synth stand-in's note
 * events show what sounded.
 */
package com.dradario.host;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.dradario.piano.GoogleFreeActivity;
import com.dradario.piano.events.NoteCallback;
import com.dradario.piano.ui.PianoListView;
import com.dradario.piano.ui.header.LabeledButton;
import com.dradario.piano.ui.header.slider.ScrollItem;
import com.dradario.piano.ui.header.slider.ToggleItem;
import com.dradario.realpiano.appinchina.R;
import com.un4seen.bass.BASSMIDI;

public final class PlayingScene implements Scene {

    @Override
    public void play(GoogleFreeActivity activity) throws Exception {
        View view = PianoStart.gameView(activity);
        NoteCallback keys = GameInput.playScreen(activity).getKeyboard();
        Group stage = keys.getStage().getRoot();
        BASSMIDI.events.clear();
        for (float x : new float[]{300, 400, 500}) {
            GameInput.down(activity, keys, x, 60);
            GameInput.up(activity, keys, x, 60);
        }
        report("free play, three keys");

        // The panel's handle opens it; its magic button (fourth toggle) opens the modes popup.
        ToggleItem panel = GameInput.find(stage, ToggleItem.class);
        GameInput.tap(activity, panel.getChildren().first());
        Renderers.drawFrames(view, 500);
        GameInput.tap(activity, panel.getChildren().get(5));
        GameInput.tap(activity, GameInput.find(stage, LabeledButton.class));
        // Its first start plays a demo; later the song list shows and its first open song is tapped.
        RecyclerView songs = activity.findViewById(R.id.list_fun);
        Renderers.drawFrames(view, 500);
        for (int row = 0; songs.isShown() && row < songs.getChildCount(); row++) {
            TextView title = songs.getChildAt(row).findViewById(R.id.nameTextView);
            if (title != null && songs.getChildAt(row).getAlpha() == 1) {
                System.out.println("[scene] song list: " + title.getText());
                songs.getChildAt(row).performClick();
                break;
            }
        }
        // A fun-mode press only plays its block; once the song is over, the key sounds and stops.
        int key = keys.findNote(600, 60).info.pitch;
        String freePlay = "\\[NOTE " + key + " \\d+, NOTE " + key + " 0\\]";
        for (int press = 1; press < 500; press++) {
            GameInput.down(activity, keys, 600, 60);
            GameInput.up(activity, keys, 600, 60);
            boolean over = BASSMIDI.events.toString().matches(freePlay);
            report((over ? "free play again, press " : "fun mode, press ") + press);
            if (over) break;
        }

        GameInput.tap(activity, GameInput.find(stage, ScrollItem.class).getChildren().first());
        Renderers.drawFrames(view, 2000);
        ListView chords = GameInput.find(activity.getRootView(), PianoListView.class);
        BASSMIDI.events.clear();
        chords.performItemClick(chords.getChildAt(0), 0, 0);
        Renderers.drawFrames(view, 300);
        GameInput.down(activity, keys, 300, 60);
        GameInput.up(activity, keys, 300, 60);
        Renderers.drawFrames(view, 3500);
        report("chord " + activity.getGame().getListener().getInstruments()[0].name + ", a key played while it rings");
    }

    private static void report(String what) {
        synchronized (BASSMIDI.events) {
            System.out.println("[scene] " + what + ": " + BASSMIDI.events);
            BASSMIDI.events.clear();
        }
    }
}
