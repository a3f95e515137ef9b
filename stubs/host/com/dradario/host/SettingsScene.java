/*
 * Host stand-in, not the app's code: the settings scene of the start. From the play screen it opens
 * the settings, swipes the instrument carousel to the native ad card (a tap opens its page) and on
 * to the grand piano, toggles sustain, two keyboards, note names and their locale, taps the locked
 * harp (no video is offered, so after the wait it stays locked), goes back and plays a key.
 */
package com.dradario.host;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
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
    public void play(GoogleFreeActivity activity) {
        openSettings(activity);
        KeyboardPanel panel = find(activity, KeyboardPanel.class);
        panel.getAdapter().getItems().forEach(item -> say(((KeyboardPanel.KeyItem) item).getKeyInfo().name
                + (((KeyboardPanel.KeyItem) item).isUnlocked() ? " unlocked" : " locked")));
        swipe(activity);
        shadowOf(activity).clearNextStartedActivities();
        tapAt(activity, 568, 440); // the native card in the middle
        say("card opens " + shadowOf(activity).getNextStartedActivity().getData());
        swipe(activity);
        say("current instrument " + activity.getGame().getSongManager().getCurrent().name);

        GameInput.tap(activity, find(activity, ToggleSwitch.class).getChild(2));
        GameInput.tap(activity, find(activity, ChoiceSelector.class).getChild(3));
        Group names = find(activity, ToggleButton.class);
        tap(activity, names.getChild(1), 40, 50); // its top: the placeholder art below covers the rest
        tap(activity, names.getChild(4), 100, 18); // the locale slider's middle step
        PianoSettings settings = activity.getGame().getAssetLoader();
        say("sustain " + settings.isKbSustain() + ", keyboards " + settings.getKbCount() + ", note names "
                + settings.isNeedKbSignature() + " " + settings.getKbSignatureLocale());

        swipe(activity);
        tapAt(activity, 568, 440); // the harp: locked
        PianoStart.drive(activity, () -> ShadowAlertDialog.getLatestAlertDialog() != null, 2000);
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        say("asks: " + ((TextView) question.findViewById(android.R.id.message)).getText());
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PianoStart.drive(activity, () -> ShadowAlertDialog.getLatestAlertDialog() != question, 9000);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        say("says: " + ((TextView) alert.findViewById(android.R.id.message)).getText());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        say("harp " + (settings.isInstrumentUnlocked("harp") ? "unlocked" : "still locked"));

        tapAt(activity, 568 - 300, 440); // the grand piano, left of the harp
        settle(activity, SettingsScreen.class);
        tapAt(activity, 52, 451); // the back arrow
        settle(activity, PlayScreen.class);
        say("plays " + activity.getGame().getSongManager().getCurrent().name + " on "
                + settings.getKbCount() + " keyboards");
        BASSMIDI.events.clear();
        tapAt(activity, 300, 40);
        say("events " + BASSMIDI.events);
    }

    private static void say(String what) {
        System.out.println("[settings] " + what);
    }

    /** Taps the play screen's settings button and waits until the settings take touches. */
    public static void openSettings(GoogleFreeActivity activity) {
        settle(activity, PlayScreen.class);
        tapAt(activity, 34, 600);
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
            KeyboardPanel panel = GameInput.find(root, KeyboardPanel.class);
            return root.getActions().size == 0 && root.getTouchable() == Touchable.enabled
                    && (panel == null || !panel.getAdapter().isAnimating());
        }, 15000);
    }

    /** The first actor of the type on the current screen's stage. */
    public static <T extends Actor> T find(GoogleFreeActivity activity, Class<T> type) {
        return GameInput.find(root(activity), type);
    }

    private static Group root(GoogleFreeActivity activity) {
        return ((GameScreen<?, ?>) activity.getGame().getScreen()).stage.getRoot();
    }

    /** Drags the carousel about one place to the left, as a finger would, and lets it settle. */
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
        settle(activity, SettingsScreen.class);
    }

    private static void touch(GoogleFreeActivity activity, int action, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, 200, 0);
        PianoStart.gameView(activity).dispatchTouchEvent(event);
        event.recycle();
    }

    /** Taps the point (x, y) of the actor. */
    public static void tap(GoogleFreeActivity activity, Actor actor, float x, float y) {
        GameInput.tap(activity, actor, x, y);
        PianoStart.drive(activity, () -> false, 200);
    }

    /** Taps the point (x, y) of the current screen's stage. */
    public static void tapAt(GoogleFreeActivity activity, float x, float y) {
        tap(activity, root(activity), x, y);
    }
}
