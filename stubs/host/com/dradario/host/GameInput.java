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
import android.view.ViewGroup;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.dradario.piano.GoogleFreeActivity;
import com.dradario.piano.ui.play.PlayScreen;

import java.util.ArrayList;
import java.util.List;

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

    private static void touch(Activity activity, int action, Actor actor, float x, float y) {
        Vector2 p = actor.getStage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(x, y)));
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, p.x, p.y, 0);
        PianoStart.gameView(activity).dispatchTouchEvent(event);
        event.recycle();
        Renderers.drawFrames(PianoStart.gameView(activity), 100);
    }
}
