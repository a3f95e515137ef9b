/*
 * Host stand-in, not the app's code: starts the launcher activity under Robolectric the way
 * Android does (application from the manifest, then the activity through its whole setup), and
 * creates the game's GL surface through the renderer shadows, and draws its frames. The start and
 * the tests use it.
 */
package com.dradario.host;

import android.app.Activity;
import android.view.View;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.dradario.common.GameScreen;
import com.dradario.piano.GoogleFreeActivity;
import com.dradario.piano.ui.keyboard.KeyboardPanel;
import com.dradario.piano.ui.play.PlayScreen;
import com.dradario.realpiano.appinchina.R;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

public final class PianoStart {

    /** Robolectric qualifiers of a landscape device whose screen is the game's 1136 x 640. */
    public static final String QUALIFIERS = "w1136dp-h640dp-land-mdpi";

    /** The screen printed last, kept across drives so a line is printed only on a change. */
    private static Screen shown;

    private PianoStart() {
    }

    /** Starts GoogleFreeActivity and creates the game (its surface at 1136 x 640). */
    public static GoogleFreeActivity start() {
        GoogleFreeActivity activity = Robolectric.buildActivity(GoogleFreeActivity.class).setup().get();
        // setup() has taken the activity through create, start, resume and visible, but no GL
        // thread creates a surface here as on a device, so the game's create and resize are called
        // by hand.
        Renderers.createSurface(gameView(activity), 1136, 640);
        return activity;
    }

    /** Draws the game's frames until the play screen shows (up to 30 s); returns the activity. */
    public static GoogleFreeActivity toPlayScreen(GoogleFreeActivity activity) {
        drive(activity, () -> activity.getGame().getScreen() instanceof PlayScreen, 30000);
        return activity;
    }

    /**
     * Draws the game's frames until done answers true or millis have passed, printing the game's
     * screen each time it changes.
     */
    public static void drive(GoogleFreeActivity activity, BooleanSupplier done, long millis) {
        Renderers.drawFramesUntil(gameView(activity), () -> {
            Screen screen = activity.getGame().getScreen();
            if (screen != shown) {
                shown = screen;
                System.out.println("[start] screen: " + (screen == null ? null : screen.getClass().getSimpleName()));
            }
            return done.getAsBoolean();
        }, millis);
    }

    /** Draws the game's frames for the given time. */
    public static void frames(GoogleFreeActivity activity, long millis) {
        Renderers.drawFrames(gameView(activity), millis);
    }

    /**
     * Draws frames until a screen of the given type shows, has faded in (takes touches) and its
     * instrument carousel, if any, stands still.
     */
    public static void settle(GoogleFreeActivity activity, Class<? extends Screen> type) {
        drive(activity, () -> {
            Screen screen = activity.getGame().getScreen();
            if (!type.isInstance(screen) || ((GameScreen<?, ?>) screen).stage == null) {
                return false;
            }
            Group root = ((GameScreen<?, ?>) screen).stage.getRoot();
            KeyboardPanel panel = GameInput.find(root, KeyboardPanel.class);
            return root.getActions().size == 0 && root.getTouchable() == Touchable.enabled
                    && (panel == null || !panel.getCarousel().isAnimating());
        }, 15000);
    }

    /** The game's GL view, which the activity adds under the id gameView. */
    public static View gameView(Activity activity) {
        return activity.findViewById(R.id.gameView);
    }
}
