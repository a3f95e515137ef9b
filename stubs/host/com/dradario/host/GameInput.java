/*
 * Host stand-in, not the app's code: a finger on the game view. Each touch goes to the GL view as
 * the MotionEvent Android would deliver (libGDX's input takes it from there), at the screen point
 * of a place on the game's stage, and frames are drawn after it so the game handles it; the taps,
 * finders and answers the tests use on the play, share and settings screens and the song and records
 * lists.
 */
package com.dradario.host;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.dradario.common.GameScreen;
import com.dradario.e.a.widget.ToggleImage;
import com.dradario.piano.GoogleFreeActivity;
import com.dradario.piano.PianoGame;
import com.dradario.piano.ui.format.FormatSwitch;
import com.dradario.piano.ui.play.PlayScreen;
import com.dradario.piano.ui.play.SettingsScreen;
import com.dradario.piano.ui.records.RecordsAdapter;
import com.dradario.realpiano.appinchina.R;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public final class GameInput {

    private GameInput() {
    }

    /** Draws the frames until the play screen shows and takes touches (after its fade-in). */
    public static PlayScreen playScreen(GoogleFreeActivity activity) {
        PianoStart.toPlayScreen(activity);
        Renderers.drawFrames(PianoStart.gameView(activity), 1000);
        return (PlayScreen) activity.getGame().getScreen();
    }

    /** A finger down on the point (x, y) of the actor. */
    public static void down(Activity activity, Actor actor, float x, float y) {
        touch(activity, MotionEvent.ACTION_DOWN, actor, x, y);
    }

    public static void up(Activity activity, Actor actor, float x, float y) {
        touch(activity, MotionEvent.ACTION_UP, actor, x, y);
    }

    /** A tap on the middle of the actor. */
    public static void tap(Activity activity, Actor actor) {
        tap(activity, actor, actor.getWidth() / 2, actor.getHeight() / 2);
    }

    /** A tap on the point (x, y) of the actor. */
    public static void tap(Activity activity, Actor actor, float x, float y) {
        down(activity, actor, x, y);
        up(activity, actor, x, y);
    }

    /** The first actor or view of the type at root or under it, depth first; null if none. */
    public static <T> T find(Object root, Class<T> type) {
        List<T> found = all(root, type);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The actors or views of the type at node and under it, depth first. */
    public static <T> List<T> all(Object node, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(node)) found.add(type.cast(node));
        if (node instanceof Group) {
            for (Actor actor : ((Group) node).getChildren()) found.addAll(all(actor, type));
        }
        for (int i = 0; node instanceof ViewGroup && i < ((ViewGroup) node).getChildCount(); i++) {
            found.addAll(all(((ViewGroup) node).getChildAt(i), type));
        }
        return found;
    }

    /** The titles of the song list's rows on the screen, locked ones (drawn dimmed) marked. */
    public static List<String> rows(GoogleFreeActivity activity) {
        RecyclerView list = activity.findViewById(R.id.list_fun);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.nameTextView);
            if (title != null) {
                titles.add(title.getText() + (row.getAlpha() < 1 ? " (locked)" : ""));
            }
        }
        return titles;
    }

    /** Taps the screen's toggle whose click goes to the named handler class. */
    public static void tap(PianoGame game, String handler) {
        for (ToggleImage toggle : all(((GameScreen<?, ?>) game.getScreen()).stage.getRoot(), ToggleImage.class)) {
            if (toggle.getClickListener() != null
                    && toggle.getClickListener().getClass().getSimpleName().equals(handler)) {
                // The listener is called directly, so no touch reaches the stage; unlike a finger,
                // this skips scene2d's hit test, so a hidden, untouchable or covered toggle is
                // still clicked.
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
            find(dialog.getWindow().getDecorView(), EditText.class).setText(text);
        }
        ShadowAlertDialog.reset();
        ShadowToast.reset();
        dialog.getButton(button).performClick();
        PianoStart.frames(activity, 300);
    }

    /** The records list's row showing the name. */
    public static View row(GoogleFreeActivity activity, String name) {
        for (RecyclerView list : all(activity.getWindow().getDecorView(), RecyclerView.class)) {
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
        find(activity, FormatSwitch.class).setMode(mode);
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // what was started before this share
        }
        tap(game, "ShareOptionListener");
        Renderers.drawFramesUntil(PianoStart.gameView(activity), () -> shadowOf(activity).peekNextStartedActivity() != null, 30000);
        return shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Taps the play screen's settings button and waits until the settings take touches. */
    public static void openSettings(GoogleFreeActivity activity) {
        PianoStart.settle(activity, PlayScreen.class);
        tapAt(activity, 34, 600);
        PianoStart.settle(activity, SettingsScreen.class);
    }

    /** The first actor of the type on the current screen's stage. */
    public static <T extends Actor> T find(GoogleFreeActivity activity, Class<T> type) {
        return find(root(activity), type);
    }

    private static Group root(GoogleFreeActivity activity) {
        return ((GameScreen<?, ?>) activity.getGame().getScreen()).stage.getRoot();
    }

    /** Drags the settings' carousel about one place to the left, as a finger would, and lets it settle. */
    public static void swipe(GoogleFreeActivity activity) {
        touch(activity, MotionEvent.ACTION_DOWN, 760);
        for (int x = 720; x >= 460; x -= 20) {
            PianoStart.drive(activity, () -> false, 20);
            touch(activity, MotionEvent.ACTION_MOVE, x);
        }
        for (int i = 0; i < 10; i++) { // held still before the release: a drag, not a fling
            PianoStart.drive(activity, () -> false, 20);
            touch(activity, MotionEvent.ACTION_MOVE, 460);
        }
        touch(activity, MotionEvent.ACTION_UP, 460);
        PianoStart.settle(activity, SettingsScreen.class);
    }

    private static void touch(GoogleFreeActivity activity, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Each event takes its own time as its down time, and the finger always stays on screen
        // row 200; Android gives every event of a gesture the down time of its ACTION_DOWN.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, 200, 0);
        PianoStart.gameView(activity).dispatchTouchEvent(event);
        event.recycle();
    }

    /** Taps the point (x, y) of the current screen's stage. */
    public static void tapAt(GoogleFreeActivity activity, float x, float y) {
        tap(activity, root(activity), x, y);
        PianoStart.drive(activity, () -> false, 200);
    }

    private static void touch(Activity activity, int action, Actor actor, float x, float y) {
        Vector2 p = actor.getStage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(x, y)));
        long now = SystemClock.uptimeMillis();
        // This is a fresh event with its own time as the down time, so an ACTION_UP does not carry
        // the time of the ACTION_DOWN before it, as it would on a device.
        MotionEvent event = MotionEvent.obtain(now, now, action, p.x, p.y, 0);
        PianoStart.gameView(activity).dispatchTouchEvent(event);
        event.recycle();
        Renderers.drawFrames(PianoStart.gameView(activity), 100);
    }
}
