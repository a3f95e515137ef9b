/*
 * Host stand-in, not the app's code: a finger on the game view. Each touch goes to the GL view as
 * the MotionEvent Android would deliver (libGDX's input takes it from there), at the screen point
 * of a place on the game's stage, and frames are drawn after it so the game handles it. The start's
 * scenes and the tests use it.
 */
package com.dradario.host;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.dradario.piano.GoogleFreeActivity;
import com.dradario.piano.ui.play.PlayScreen;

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
        down(activity, actor, actor.getWidth() / 2, actor.getHeight() / 2);
        up(activity, actor, actor.getWidth() / 2, actor.getHeight() / 2);
    }

    /** The first actor of the type under root, depth first. */
    public static <T extends Actor> T find(Group root, Class<T> type) {
        for (Actor child : root.getChildren()) {
            if (type.isInstance(child)) return type.cast(child);
            T found = child instanceof Group ? find((Group) child, type) : null;
            if (found != null) return found;
        }
        return null;
    }

    /** The first view of the type under root, depth first. */
    public static <T extends View> T view(ViewGroup root, Class<T> type) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (type.isInstance(child)) return type.cast(child);
            T found = child instanceof ViewGroup ? view((ViewGroup) child, type) : null;
            if (found != null) return found;
        }
        return null;
    }

    private static void touch(Activity activity, int action, Actor actor, float x, float y) {
        Vector2 p = actor.getStage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(x, y)));
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, p.x, p.y, 0);
        PianoStart.gameView(activity).dispatchTouchEvent(event);
        event.recycle();
        Renderers.drawFrames(PianoStart.gameView(activity), 100);
    }
}
