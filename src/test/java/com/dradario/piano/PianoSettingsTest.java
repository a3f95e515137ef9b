package com.dradario.piano;

import android.view.View;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dradario.app.PreferenceStore;
import com.dradario.e.a.carousel.CarouselItem;
import com.dradario.host.GameInput;
import com.dradario.host.PianoStart;
import com.dradario.host.Renderers;
import com.dradario.host.ServerRule;
import com.dradario.piano.events.NoteCallback;
import com.dradario.piano.ui.keyboard.ChoiceSelector;
import com.dradario.piano.ui.keyboard.KeyboardPanel;
import com.dradario.piano.ui.keyboard.ToggleButton;
import com.dradario.piano.ui.keyboard.ToggleSwitch;
import com.dradario.piano.ui.play.PlayScreen;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The settings screen's options, the instrument and the day event, kept in PianoSettings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = PianoStart.QUALIFIERS)
public class PianoSettingsTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    /** Starts the app in a new process (the app kills its process when the activity ends). */
    static ActivityController<GoogleFreeActivity> start(boolean toPlayScreen) {
        ReflectionHelpers.setStaticField(PreferenceStore.class, "instance", null);
        ActivityController<GoogleFreeActivity> run = Robolectric.buildActivity(GoogleFreeActivity.class).setup();
        GoogleFreeActivity activity = run.get();
        Renderers.createSurface(PianoStart.gameView(activity), 1136, 640);
        PianoStart.drive(activity, () -> !toPlayScreen || activity.getGame().getScreen() instanceof PlayScreen, 30000);
        return run;
    }

    static long logged(String event) {
        return ShadowLog.getLogsForTag("FlurryAgent").stream().filter(l -> l.msg.startsWith("logEvent " + event)).count();
    }

    static long keyboards(GoogleFreeActivity activity) {
        Actor[] actors = ((PlayScreen) activity.getGame().getScreen()).stage.getActors().toArray(Actor.class);
        return java.util.Arrays.stream(actors).filter(a -> a instanceof NoteCallback).count();
    }

    @Test
    public void theInstrumentAndOptionsChosenApplyOnBackAndOutliveARestart() {
        ActivityController<GoogleFreeActivity> run = start(true);
        GoogleFreeActivity activity = run.get();
        GameInput.openSettings(activity);
        assertEquals(View.GONE, activity.layout.getVisibility());
        GameInput.swipe(activity);
        GameInput.swipe(activity);
        assertEquals("grand piano", activity.getGame().getSongManager().getCurrent().name);
        assertEquals(1, logged("Instrument_selected {session=1, instr_name=grand_piano}"));
        GameInput.tap(activity, GameInput.find(activity, ToggleSwitch.class).getChild(2));
        GameInput.tap(activity, GameInput.find(activity, ChoiceSelector.class).getChild(3));
        ToggleButton names = GameInput.find(activity, ToggleButton.class);
        GameInput.tap(activity, names.getChild(1), 40, 50);
        GameInput.tap(activity, names.getChild(4), 100, 18);
        GameInput.tapAt(activity, 52, 451); // back
        PianoStart.drive(activity, () -> activity.getGame().getScreen() instanceof PlayScreen, 5000);
        assertEquals(2, keyboards(activity));
        assertEquals(1, logged("Back_grand_piano {keyb=double, sust=unlocked, session=1, sign=solfege}"));

        run.pause().stop().destroy();
        GoogleFreeActivity again = start(true).get();
        assertEquals("grand piano", again.getGame().getSongManager().getCurrent().name);
        assertEquals(2, keyboards(again));
        PianoSettings settings = again.getGame().getAssetLoader();
        assertFalse(settings.isKbSustain());
        assertTrue(settings.isNeedKbSignature());
        assertEquals(NoteCallback.SignatureLocale.SOLFEGE, settings.getKbSignatureLocale());
    }

    @Test
    public void theCarouselIsAsTallAsItsPicturesAndCentresTheChosenOne() {
        GoogleFreeActivity activity = start(true).get();
        GameInput.openSettings(activity);
        KeyboardPanel panel = GameInput.find(activity, KeyboardPanel.class);
        CarouselItem chosen = panel.getCurrentItem();
        assertEquals(200, panel.getHeight(), 0); // the instruments' pictures are 240 x 200
        assertEquals(panel.getWidth() / 2, panel.getAdapter().getX() + chosen.getX() + chosen.getWidth() / 2, 0);
    }

    @Test
    public void theDayEventIsLoggedOncePerDayBucket() {
        start(false).pause().stop().destroy();
        assertEquals(0, logged("day_"));
        start(false).pause().stop().destroy();
        start(false);
        assertEquals(1, logged("day_0"));
        assertEquals(1, logged("day_"));
    }
}
