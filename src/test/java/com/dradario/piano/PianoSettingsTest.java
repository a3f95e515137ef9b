/*
 * Tests the settings screen through GoogleFreeActivity: instrument choice, keyboard options, the
 * carousel's layout and extra cards, drawing at full-HD size, and the day event. start() clears
 * the PreferenceStore singleton before each launch, so a second start reloads preferences as a new
 * process would. logged() counts FlurryAgent events by prefix and keyboards() counts NoteCallback
 * actors on the play stage. Persistence tests chain pause, stop and destroy with a new start().
 */
package com.dradario.piano;

import android.view.View;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.dradario.app.PreferenceStore;
import com.dradario.e.a.carousel.CarouselItem;
import com.dradario.e.a.widget.GradientBackground;
import com.dradario.host.GameInput;
import com.dradario.host.PianoStart;
import com.dradario.host.Renderers;
import com.dradario.host.ServerRule;
import com.dradario.piano.events.NoteCallback;
import com.dradario.piano.model.TexturedInstrument;
import com.dradario.piano.ui.keyboard.ChoiceSelector;
import com.dradario.piano.ui.keyboard.KeyboardPanel;
import com.dradario.piano.ui.keyboard.StepSlider;
import com.dradario.piano.ui.keyboard.ToggleButton;
import com.dradario.piano.ui.keyboard.ToggleSwitch;
import com.dradario.piano.ui.play.PlayScreen;
import com.dradario.piano.ui.play.SettingsScreen;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The settings screen's options, the instrument and the day event, kept in PianoSettings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = PianoStart.QUALIFIERS)
public class PianoSettingsTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    /** Starts the app in a new process (the app kills its process when the activity ends). */
    static ActivityController<GoogleFreeActivity> start(boolean toPlayScreen) {
        // Robolectric's shared preferences persist within a test while this singleton would not be
        // rebuilt, so it is cleared to force a fresh read.
        ReflectionHelpers.setStaticField(PreferenceStore.class, "instance", null);
        ActivityController<GoogleFreeActivity> run = Robolectric.buildActivity(GoogleFreeActivity.class).setup();
        GoogleFreeActivity activity = run.get();
        // Gives the game view a 1136 x 640 surface so the game can lay out and render.
        Renderers.createSurface(PianoStart.gameView(activity), 1136, 640);
        // With toPlayScreen false the condition holds at once, so this returns without waiting.
        PianoStart.drive(activity, () -> !toPlayScreen || activity.getGame().getScreen() instanceof PlayScreen, 30000);
        return run;
    }

    static long logged(String event) {
        // A prefix match: logged("day_") counts every day event.
        return ShadowLog.getLogsForTag("FlurryAgent").stream().filter(l -> l.msg.startsWith("logEvent " + event)).count();
    }

    static long keyboards(GoogleFreeActivity activity) {
        Actor[] actors = ((PlayScreen) activity.getGame().getScreen()).stage.getActors().toArray(Actor.class);
        // Each keyboard on the play stage is a NoteCallback, so a double keyboard counts 2.
        return java.util.Arrays.stream(actors).filter(a -> a instanceof NoteCallback).count();
    }

    @Test
    public void theInstrumentAndOptionsChosenApplyOnBackAndOutliveARestart() {
        ActivityController<GoogleFreeActivity> run = start(true);
        GoogleFreeActivity activity = run.get();
        GameInput.openSettings(activity);
        // The native layout is hidden while the settings screen is open.
        assertEquals(View.GONE, activity.layout.getVisibility());
        // Two swipes move the carousel to the grand piano, whose selection is logged once.
        GameInput.swipe(activity);
        GameInput.swipe(activity);
        assertEquals("grand piano", activity.getGame().getInstrumentRepository().getCurrent().name);
        assertEquals(1, logged("Instrument_selected {session=1, instr_name=grand_piano}"));
        // These taps pick the options the Back event then reports: a double keyboard, sustain off
        // and solfege note names.
        GameInput.tap(activity, GameInput.find(activity, ToggleSwitch.class).getChild(2));
        GameInput.tap(activity, GameInput.find(activity, ChoiceSelector.class).getChild(3));
        ToggleButton names = GameInput.find(activity, ToggleButton.class);
        GameInput.tap(activity, names.getChild(1), 40, 50);
        GameInput.tap(activity, names.getChild(4), 100, 18);
        // The back button, tapped at its screen point.
        GameInput.tapAt(activity, 52, 451); // back
        PianoStart.drive(activity, () -> activity.getGame().getScreen() instanceof PlayScreen, 5000);
        assertEquals(2, keyboards(activity));
        assertEquals(1, logged("Back_grand_piano {keyb=double, sust=unlocked, session=1, sign=solfege}"));

        // Ending the activity and starting again checks that the choices were saved, not just held
        // in memory.
        run.pause().stop().destroy();
        GoogleFreeActivity again = start(true).get();
        assertEquals("grand piano", again.getGame().getInstrumentRepository().getCurrent().name);
        assertEquals(2, keyboards(again));
        PianoSettings settings = again.getGame().getSettings();
        assertFalse(settings.isKbSustain());
        assertTrue(settings.isNeedKbSignature());
        assertEquals(NoteCallback.SignatureLocale.SOLFEGE, settings.getKbSignatureLocale());
    }

    /**
     * Extra cards (native ads) at slot 1 twice (the first wins), one past the last key and one
     * beyond the slots: the carousel shows the keys and the first two cards in their slots.
     */
    @Test
    public void extraCardsTakeTheirSlotsAndThoseBeyondTheCarouselAreDropped() {
        GoogleFreeActivity activity = start(true).get();
        int keys = activity.getGame().getInstrumentRepository().getInstruments().size;
        Array<TexturedInstrument> cards = new Array<>();
        for (int index : new int[]{keys + 1, 1, 1, keys + 3}) {
            TexturedInstrument card = new TexturedInstrument(index);
            card.iconName = "drums.png";
            cards.add(card);
        }
        activity.getGame().setTracks(cards);
        GameInput.openSettings(activity);
        Array<CarouselItem> items = GameInput.find(activity, KeyboardPanel.class).getCarousel().getItems();
        // With 10 keys: the card at slot 1 and the one at slot 11, the end, make 12 items; slot 13
        // lies beyond them and is dropped.
        assertEquals(keys + 2, items.size);
        assertSame(cards.get(1), ((KeyboardPanel.KeyItem) items.get(1)).getKeyInfo());
        // The card for slot keys + 1 is the last item; the second card asking for slot 1 lost to
        // the first.
        assertSame(cards.get(0), ((KeyboardPanel.KeyItem) items.peek()).getKeyInfo());
    }

    /**
     * On a full-HD phone the settings draw in their stage's 1136 x 640 units: the right gradient
     * curtain ends at 1136; the signature slider (at x 5, its rail 200 wide) at its last step draws
     * its thumb where it would at x 0, moved by 5: 5 + 200 - 34 = 171.
     */
    @Test
    public void onAFullHdPhoneTheSettingsDrawInStageUnits() {
        GoogleFreeActivity activity = start(true).get();
        // The surface becomes 1920 x 1080 after start, while the stage keeps its 1136 x 640 units.
        Renderers.createSurface(PianoStart.gameView(activity), 1920, 1080);
        GameInput.openSettings(activity);
        List<GradientBackground> curtains = GameInput.all(
                ((SettingsScreen) activity.getGame().getScreen()).stage.getRoot(), GradientBackground.class);
        assertEquals(1136, curtains.get(1).getX() + curtains.get(1).getWidth(), 0.01f);
        StepSlider slider = GameInput.find(activity, StepSlider.class);
        // A tap just inside the right end selects the slider's last step.
        GameInput.tap(activity, slider, slider.getWidth() - 1, slider.getHeight() / 2);
        float[] drawnAt = new float[1];
        slider.draw(new SpriteBatch() {
            @Override
            public void draw(TextureRegion region, float x, float y, float width, float height) {
                // Overwritten on each call, so after the draw it holds the last region's x, the
                // thumb's.
                drawnAt[0] = x; // the rail, then the thumb
            }
        }, 1);
        assertEquals(171, drawnAt[0], 0);
    }

    @Test
    public void theCarouselIsAsTallAsItsPicturesAndCentresTheChosenOne() {
        GoogleFreeActivity activity = start(true).get();
        GameInput.openSettings(activity);
        KeyboardPanel panel = GameInput.find(activity, KeyboardPanel.class);
        CarouselItem chosen = panel.getCurrentItem();
        assertEquals(200, panel.getHeight(), 0); // the instruments' pictures are 240 x 200
        // The chosen item's centre, in panel coordinates, sits at half the panel's width.
        assertEquals(panel.getWidth() / 2, panel.getCarousel().getX() + chosen.getX() + chosen.getWidth() / 2, 0);
    }

    @Test
    public void theDayEventIsLoggedOncePerDayBucket() {
        // A first launch logs no day event.
        start(false).pause().stop().destroy();
        assertEquals(0, logged("day_"));
        start(false).pause().stop().destroy();
        // Of the two later launches, only one logs day_0, and no other day event is logged.
        start(false);
        assertEquals(1, logged("day_0"));
        assertEquals(1, logged("day_"));
    }
}
