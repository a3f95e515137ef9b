/*
 * Host stand-in, not the app's code: the settings scene of the start. From the play screen it opens
 * the settings, swipes the instrument carousel to the native ad card and on to the grand piano,
 * toggles sustain, two keyboards, note names and their locale, taps the locked harp (no video is
 * offered, so after the wait it stays locked), goes back and plays a key with the options.
 */
package com.dradario.host;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.dradario.common.GameScreen;
import com.dradario.piano.GoogleFreeActivity;
import com.dradario.piano.PianoSettings;
import com.dradario.piano.ui.keyboard.ChoiceSelector;
import com.dradario.piano.ui.keyboard.KeyboardPanel;
import com.dradario.piano.ui.keyboard.ToggleButton;
import com.dradario.piano.ui.keyboard.ToggleSwitch;
import com.dradario.piano.ui.play.PlayScreen;
import com.dradario.piano.ui.play.SettingsScreen;
import com.un4seen.bass.BASSMIDI;

import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

public final class SettingsScene implements Scene {

    @Override
    public void play(GoogleFreeActivity activity) throws Exception {
        openSettings(activity);
        KeyboardPanel panel = find(activity, KeyboardPanel.class);
        for (KeyboardPanel.KeyItem item : items(panel)) {
            say(item.getKeyInfo().name + (item.isUnlocked() ? " unlocked" : " locked"));
        }
        swipe(activity);
        tap(activity, 568, 200); // the native card in the middle
        say("card opens " + shadowOf(activity).getNextStartedActivity().getData());
        swipe(activity);
        say("current instrument " + activity.getGame().getSongManager().getCurrent().name);

        Group sustain = find(activity, ToggleSwitch.class);
        tap(activity, sustain.getChild(2));
        Group keyboards = find(activity, ChoiceSelector.class);
        tap(activity, keyboards.getChild(3));
        Group names = find(activity, ToggleButton.class);
        tap(activity, names.getChild(1), 40, 50); // its top: the placeholder art below covers the rest
        Actor slider = names.getChild(4);
        tap(activity, slider, 100, slider.getHeight() / 2);
        PianoSettings settings = activity.getGame().getAssetLoader();
        say("sustain " + settings.isKbSustain() + ", keyboards " + settings.getKbCount() + ", note names "
                + settings.isNeedKbSignature() + " " + settings.getKbSignatureLocale());

        swipe(activity);
        tap(activity, 568, 200); // the harp: locked
        PianoStart.drive(activity, () -> ShadowAlertDialog.getLatestAlertDialog() != null, 2000);
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        say("asks: " + ((TextView) question.findViewById(android.R.id.message)).getText());
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PianoStart.drive(activity, () -> ShadowAlertDialog.getLatestAlertDialog() != question, 9000);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        say("says: " + ((TextView) alert.findViewById(android.R.id.message)).getText());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        say("harp " + (settings.isInstrumentUnlocked("harp") ? "unlocked" : "still locked"));

        tap(activity, 568 - 300, 200); // the grand piano, left of the harp
        settle(activity, SettingsScreen.class);
        tap(activity, find(activity, Stage.class).getRoot().getChild(7)); // the back arrow
        settle(activity, PlayScreen.class);
        say("plays " + activity.getGame().getSongManager().getCurrent().name + " on "
                + settings.getKbCount() + " keyboards");
        BASSMIDI.events.clear();
        tap(activity, 300, 600);
        say("events " + BASSMIDI.events);
    }

    /** Taps the play screen's settings button and waits until the settings take touches. */
    public static void openSettings(GoogleFreeActivity activity) {
        settle(activity, PlayScreen.class);
        tap(activity, 34, 40);
        settle(activity, SettingsScreen.class);
    }

    /**
     * Draws frames until a screen of the given type shows, has faded in (takes touches) and its
     * instrument carousel, if any, stands still.
     */
    public static void settle(GoogleFreeActivity activity, Class<? extends Screen> type) {
        PianoStart.drive(activity, () -> {
            Screen screen = activity.getGame().getScreen();
            if (!type.isInstance(screen) || ((GameScreen<?, ?>) screen).stage == null) {
                return false;
            }
            Group root = ((GameScreen<?, ?>) screen).stage.getRoot();
            for (Actor actor : root.getChildren()) {
                if (actor instanceof KeyboardPanel && ((KeyboardPanel) actor).getAdapter().isAnimating()) {
                    return false;
                }
            }
            return root.getActions().size == 0 && root.getTouchable() == Touchable.enabled;
        }, 15000);
    }

    private static void say(String what) {
        System.out.println("[settings] " + what);
    }

    /** The settings screen's stage, or the first actor of the given type on it. */
    @SuppressWarnings("unchecked")
    public static <T> T find(GoogleFreeActivity activity, Class<T> type) {
        Stage stage = ((SettingsScreen) activity.getGame().getScreen()).stage;
        if (type == Stage.class) {
            return (T) stage;
        }
        for (Actor actor : stage.getActors()) {
            if (type.isInstance(actor)) {
                return (T) actor;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    public static Iterable<KeyboardPanel.KeyItem> items(KeyboardPanel panel) {
        com.badlogic.gdx.utils.Array<KeyboardPanel.KeyItem> items = new com.badlogic.gdx.utils.Array<>();
        panel.getAdapter().getItems().forEach(item -> items.add((KeyboardPanel.KeyItem) item));
        return items;
    }

    /** Drags the carousel one place to the left, as a finger would, and lets it settle. */
    public static void swipe(GoogleFreeActivity activity) {
        touch(activity, MotionEvent.ACTION_DOWN, 760, 200);
        for (int x = 720; x >= 460; x -= 20) {
            PianoStart.drive(activity, () -> false, 20);
            touch(activity, MotionEvent.ACTION_MOVE, x, 200);
        }
        for (int i = 0; i < 10; i++) { // held still before the release: a drag, not a fling
            PianoStart.drive(activity, () -> false, 20);
            touch(activity, MotionEvent.ACTION_MOVE, 460, 200);
        }
        touch(activity, MotionEvent.ACTION_UP, 460, 200);
        settle(activity, SettingsScreen.class);
    }

    /** Taps an actor of the stage at its middle, or at (x, y) in its own coordinates. */
    public static void tap(GoogleFreeActivity activity, Actor actor) {
        tap(activity, actor, actor.getWidth() / 2, actor.getHeight() / 2);
    }

    public static void tap(GoogleFreeActivity activity, Actor actor, float x, float y) {
        Vector2 point = actor.getStage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(x, y)));
        tap(activity, point.x, point.y);
    }

    /** Taps the game view at screen point (x, y from the top left). */
    public static void tap(GoogleFreeActivity activity, float x, float y) {
        touch(activity, MotionEvent.ACTION_DOWN, x, y);
        PianoStart.drive(activity, () -> false, 60);
        touch(activity, MotionEvent.ACTION_UP, x, y);
        PianoStart.drive(activity, () -> false, 300);
    }

    static void touch(GoogleFreeActivity activity, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        PianoStart.gameView(activity).dispatchTouchEvent(event);
        event.recycle();
    }
}
