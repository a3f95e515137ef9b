/*
 * Plays the play screen's jobs through libGDX input and Robolectric, as a player's touches, sensor
 * events and taps would. The checked results are key velocity by touch depth, key effects, two
 * keyboards, zoom bounds, header layout, fun and learning modes, the chords scroller, the record
 * panel and chord playback. Every test starts from a fresh app whose keyboard is in keys, with
 * BASSMIDI.events emptied. events() takes and clears that log under its lock, so each check sees
 * only the sounds since the last call. song() builds a small three-beat MIDI record that the fun
 * and learning tests play.
 */
package com.dradario.piano.ui.play;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.widget.ListView;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dradario.common.asset.managed.AtlasLoader;
import com.dradario.e.a.widget.ToggleImage;
import com.dradario.graphics.effects.label.DistanceFieldLabel;
import com.dradario.host.GameInput;
import com.dradario.host.PianoStart;
import com.dradario.host.Renderers;
import com.dradario.host.ServerRule;
import com.dradario.piano.GoogleFreeActivity;
import com.dradario.piano.audio.SoundRecordingEngine;
import com.dradario.piano.events.KeyboardView;
import com.dradario.piano.events.Note;
import com.dradario.piano.events.NoteCallback;
import com.dradario.piano.model.MidiRecord;
import com.dradario.piano.ui.PianoListView;
import com.dradario.piano.ui.keyboard.ChoiceSelector;
import com.dradario.piano.ui.header.CullingGroup;
import com.dradario.piano.ui.header.KeyboardContainer;
import com.dradario.piano.ui.header.LabeledButton;
import com.dradario.piano.ui.header.PopupFrame;
import com.dradario.piano.ui.header.ZoomableKeyboard;
import com.dradario.piano.ui.header.slider.LetterScroller;
import com.dradario.piano.ui.header.slider.ScrollItem;
import com.dradario.piano.ui.header.slider.ToggleItem;
import com.leff.midi.MidiFile;
import com.leff.midi.MidiTrack;
import com.leff.midi.event.NoteOn;
import com.un4seen.bass.BASSMIDI;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The play screen's jobs, played through GoogleFreeActivity's game view as a player would. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = PianoStart.QUALIFIERS)
public class PlayScreenTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();
    private GoogleFreeActivity activity;
    private NoteCallback keys;

    @Before
    public void startTheApp() {
        // the device's accelerometer, which the activity's orientation tracker listens to
        shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // Started after the sensor is added so the activity finds the accelerometer when it
        // starts.
        activity = PianoStart.start();
        keys = GameInput.playScreen(activity).getKeyboard();
        // Drops the sounds made while starting up.
        BASSMIDI.events.clear();
    }

    /** A song of three beats: melody (track 1) 60 62 64 over bass (track 2) 48 50 52. */
    private static MidiRecord song() {
        // Track 0 stays empty; track 1 holds the melody and track 2 the bass, at 480 ticks per
        // beat.
        List<MidiTrack> tracks = Arrays.asList(new MidiTrack(), new MidiTrack(), new MidiTrack());
        for (int beat = 0; beat < 3; beat++) {
            // Beat 2, for instance, puts pitch 64 at tick 960 with velocity 100, while the bass
            // gets 52 at velocity 90.
            tracks.get(1).insertEvent(new NoteOn(beat * 480L, 0, 60 + 2 * beat, 100));
            tracks.get(2).insertEvent(new NoteOn(beat * 480L, 0, 48 + 2 * beat, 90));
        }
        return new MidiRecord(new MidiFile(480, tracks));
    }

    private List<String> events() {
        // Locked on the log itself because sounds are added from other threads; copying and
        // clearing under one lock loses no event in between.
        synchronized (BASSMIDI.events) {
            List<String> copy = new ArrayList<>(BASSMIDI.events);
            BASSMIDI.events.clear();
            return copy;
        }
    }

    /**
     * Touches on a white key's middle, near its bottom, halfway and near its top (keys are 280
     * high); then a key held while the device turns to the other landscape is let go.
     */
    @Test
    public void aTouchSoundsTheKeyLouderNearerItsBottomAndItsReleaseStopsIt() {
        // findNote takes a point on the keyboard and returns the key under it.
        Note key = keys.findNote(300, 20);
        int pitch = key.info.pitch;
        // Depths are heights in the key measured up from its bottom. 20 gives velocity 127, 150
        // gives 71 and 270 gives 50, each followed by its release at velocity 0.
        for (float depth : new float[]{20, 150, 270}) {
            GameInput.down(activity, key, key.getWidth() / 2, depth);
            GameInput.up(activity, key, key.getWidth() / 2, depth);
        }
        assertEquals(Arrays.asList("NOTE " + pitch + " 127", "NOTE " + pitch + " 0", "NOTE " + pitch + " 71",
                "NOTE " + pitch + " 0", "NOTE " + pitch + " 50", "NOTE " + pitch + " 0"), events());

        GameInput.down(activity, key, key.getWidth() / 2, 20);
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // Gravity swings from +9.8 to -9.8 on x, the turn from one landscape side to the other,
        // while the key is still held.
        for (float gravityX : new float[]{9.8f, -9.8f}) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
                    sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[]{gravityX, 0, 0}).build());
        }
        Renderers.drawFrames(PianoStart.gameView(activity), 100);
        // The turn lets go of the held key without any touch-up.
        assertFalse(key.isPressed());
    }

    /** A press flashes the key's effect over the keys, which shrinks as it fades, never growing past the key. */
    @Test
    public void aPressFlashesTheKeysEffectShrinkingAsItFades() {
        Note key = keys.findNote(300, 20);
        Note effect = null;
        // The flash lives on the KeyboardView's copy of the key, found by the same id.
        for (Note note : GameInput.find(keys.getStage().getRoot(), KeyboardView.class).getNotes()) {
            if (note.info.id.equals(key.info.id)) effect = note;
        }
        Image flash = effect.getImage();
        float[] scale = {1, 1}; // the smallest and the largest height scale seen
        GameInput.down(activity, key, key.getWidth() / 2, 20);
        // Draws until the flash has been taken off the stage, for at most 1000 frames.
        Renderers.drawFramesUntil(PianoStart.gameView(activity), () -> {
            scale[0] = Math.min(scale[0], flash.getScaleY());
            scale[1] = Math.max(scale[1], flash.getScaleY());
            return flash.getParent() == null;
        }, 1000);
        // The largest scale seen stays exactly 1, so the flash never grows past the key.
        assertEquals(1, scale[1], 0);
        assertTrue(scale[0] < 1);
    }

    /**
     * With two keyboards, a finger sliding off a key whose pitch a finger on the other keyboard
     * holds leaves that sound on; it ends when that finger lets go.
     */
    @Test
    public void aSlideOffAPitchTheOtherKeyboardHoldsLeavesItSounding() {
        GameInput.openSettings(activity);
        // Child 3 of the selector switches the screen to two keyboards.
        GameInput.tap(activity, GameInput.find(activity, ChoiceSelector.class).getChild(3));
        GameInput.tapAt(activity, 52, 451); // back
        PianoStart.settle(activity, PlayScreen.class);
        List<NoteCallback> both = new ArrayList<>();
        for (Actor actor : ((PlayScreen) activity.getGame().getScreen()).stage.getActors()) {
            if (actor instanceof NoteCallback) both.add((NoteCallback) actor);
        }
        // Named top and bottom by their order among the stage's actors.
        NoteCallback top = both.get(0), bottom = both.get(1);
        Note below = null, above = null, next = null;
        for (Note key : bottom.getNotes()) {
            if (key.info.pitch == 60) below = key;
        }
        for (Note key : top.getNotes()) {
            if (key.info.pitch == 60) above = key;
            if (key.info.pitch == 62) next = key;
        }
        bottom.setX(300 - below.getX()); // C4 of each in sight
        top.setX(300 - above.getX());
        // Finger 0 holds C4 on the bottom keyboard and finger 1 holds C4 on the top one.
        finger(0, MotionEvent.ACTION_DOWN, below);
        finger(1, MotionEvent.ACTION_DOWN, above);
        // Discards the two C4 sounds so that only the slide's sounds are checked.
        events();
        finger(1, MotionEvent.ACTION_MOVE, next);
        // Only D4 sounds: C4 gets no release because finger 0 still holds it.
        assertEquals(Arrays.asList("NOTE 62 127"), events());
        finger(0, MotionEvent.ACTION_UP, below);
        // C4 stops only once its last finger lets go.
        assertEquals(Arrays.asList("NOTE 60 0"), events());
    }

    /** The pointer's finger goes down on, slides onto or lets go of the key, as libGDX's input hands it to the game. */
    private void finger(int pointer, int action, Note key) {
        // Aims at the key's middle, 20 above its bottom, turned into screen coordinates, where y
        // runs down.
        Vector2 p = key.getStage().stageToScreenCoordinates(key.localToStageCoordinates(new Vector2(key.getWidth() / 2, 20)));
        InputProcessor input = Gdx.input.getInputProcessor();
        if (action == MotionEvent.ACTION_DOWN) input.touchDown((int) p.x, (int) p.y, pointer, 0);
        if (action == MotionEvent.ACTION_MOVE) input.touchDragged((int) p.x, (int) p.y, pointer);
        if (action == MotionEvent.ACTION_UP) input.touchUp((int) p.x, (int) p.y, pointer, 0);
        // Draws frames so the game handles the input before the log is read.
        Renderers.drawFrames(PianoStart.gameView(activity), 100);
    }

    /**
     * The zoom buttons stop at the bounds and hide 2 s after the release, so a tap where one was
     * zooms no more; the window's edges still take the end keys (A0, C8).
     */
    @Test
    public void theEndKeysTakeTouchesAtTheWindowEdgesAtEitherZoomBound() {
        // the mini-map's children: its thumb, the zoom-out button, the zoom-in button (shown by a tap)
        ZoomableKeyboard map = GameInput.find(keys.getStage().getRoot(), ZoomableKeyboard.class);
        // The first tap shows the zoom buttons.
        GameInput.tap(activity, map);
        for (int tap = 0; tap < 6; tap++) {
            // Six zoom-out taps go past the bound; the zoom stops at 0.5.
            GameInput.tap(activity, map.getChildren().get(1));
        }
        assertEquals(0.5f, keys.getZoom(), 0);
        // A very large offset is clamped to the right end of the keys.
        keys.setPosition(-100000, 0); // scrolled to the right end
        // x 1134 is at the window's right edge and must hit C8 (108).
        GameInput.down(activity, keys, 1134, 20);
        GameInput.up(activity, keys, 1134, 20);
        for (int tap = 0; tap < 6; tap++) {
            // Six zoom-in taps stop at 1.5.
            GameInput.tap(activity, map.getChildren().get(2));
        }
        assertEquals(1.5f, keys.getZoom(), 0);
        keys.setPosition(0, 0); // scrolled to the left end
        // x 2 is at the window's left edge and must hit A0 (21).
        GameInput.down(activity, keys, 2, 20);
        GameInput.up(activity, keys, 2, 20);
        assertEquals(Arrays.asList("NOTE 108 127", "NOTE 108 0", "NOTE 21 127", "NOTE 21 0"), events());
        // 3000 frames run well past the 2 s after the last tap, so the buttons are hidden.
        Renderers.drawFrames(PianoStart.gameView(activity), 3000);
        assertFalse(map.getChildren().get(1).isVisible());
        GameInput.tap(activity, map.getChildren().get(1));
        // The hidden zoom-out button takes no tap, so the zoom stays 1.5.
        assertEquals(1.5f, keys.getZoom(), 0);
    }

    /**
     * The header's widgets as their parts say: the mini-map strip is its left end (20 wide), an
     * octave (46) per 12 of the 88 keys and its right end (10), overlapping by 1; a frame's dim
     * background lies behind its images; the popup takes the size it is given; a button's text at
     * reference size 60 keeps its half scale where it fits.
     */
    @Test
    public void theHeaderWidgetsLayOutAsTheirPartsSay() {
        AtlasLoader atlas = new AtlasLoader(activity.getGame().assets, "play/play");
        ZoomableKeyboard.KeyboardSkin skin = new ZoomableKeyboard.KeyboardSkin();
        skin.leftRegion = atlas.getRegion("minimap_left");
        skin.middleRegion = atlas.getRegion("minimap_octave");
        skin.rightRegion = atlas.getRegion("minimap_end");
        // 88 / 12 gives 7 octaves; with each piece overlapping the next by 1, that is 19 + 7 × 45
        // + 10 = 344.
        assertEquals(19 + 7 * 45 + 10, new ZoomableKeyboard(skin, keys, false, 1).getWidth(), 0);
        Group root = keys.getStage().getRoot();
        // The pair's first child is the dim background, drawn at half alpha behind the images.
        assertEquals(0.5f, GameInput.find(root, KeyboardContainer.ImagePair.class).getChildren().first().getColor().a, 0);
        PopupFrame popup = GameInput.find(root, PopupFrame.class);
        popup.setFrameSize(960, 640);
        assertEquals(960, popup.getWidth(), 0);
        BitmapFont font = GameInput.find(popup, Label.class).getStyle().font;
        LabeledButton button = new LabeledButton(atlas, "popup_panel", new ClickListener(), "ico_magic_keys", font,
                "one two three four five", 60);
        // The text fits at reference size 60, so its font scale stays 0.5.
        assertEquals(0.5f, GameInput.find(button, Label.class).getFontScaleX(), 0);
    }

    @Test
    public void inFunModeEachPressPlaysTheNextBlockThenFreePlayResumes() {
        // Posted so fun mode starts on the game's thread.
        activity.postRunnable(() -> activity.getGame().startFunMode(song()));
        Renderers.drawFrames(PianoStart.gameView(activity), 200);
        List<String> pressed = new ArrayList<>();
        // Three presses play the song's three blocks, each a melody note and its bass note. The
        // fourth press finds the song over and plays the touched key itself at 127.
        for (int press = 0; press < 4; press++) {
            // Clears so each entry holds only that press's sounds.
            events();
            GameInput.down(activity, keys, 300, 20);
            pressed.add(events().toString());
            GameInput.up(activity, keys, 300, 20);
        }
        assertEquals(Arrays.asList("[NOTE 60 100, NOTE 48 90]", "[NOTE 62 100, NOTE 50 90]",
                "[NOTE 64 100, NOTE 52 90]", "[NOTE " + keys.findNote(300, 20).info.pitch + " 127]"), pressed);
    }

    /** The hint's shadowed label, drawn frame after frame, leaves the screen's shared font white. */
    @Test
    public void theHintsShadowLeavesTheSharedFontsColourAlone() {
        BitmapFont font = GameInput.find(keys.getStage().getRoot(), DistanceFieldLabel.class).getStyle().font;
        Renderers.drawFrames(PianoStart.gameView(activity), 500);
        // After 500 frames of the shadowed hint, the shared font is still white.
        assertEquals(Color.WHITE, font.getColor());
    }

    /** Each tile falls onto the key of its melody note; the tile's x is its key's. */
    @Test
    public void learningModeDropsOneTilePerMelodyNoteOntoItsKey() {
        KeyboardView effects = GameInput.find(keys.getStage().getRoot(), KeyboardView.class);
        Group tiles = GameInput.find(effects, CullingGroup.class);
        Set<Actor> seen = new HashSet<>();
        List<Integer> tileKeys = new ArrayList<>();
        activity.postRunnable(() -> activity.getGame().startLearningMode(song()));
        PianoStart.drive(activity, () -> {
            for (Actor tile : tiles.getChildren()) {
                // Counts each tile only once, leaving out the ring effect images.
                if (tile instanceof Image && ((Image) tile).getDrawable() != effects.getRingDrawable() && seen.add(tile)) {
                    for (Note key : effects.getNotes()) {
                        // A tile is matched to the key at its exact x.
                        if (key.getX() == tile.getX()) tileKeys.add(key.info.pitch);
                    }
                }
            }
            // Never true, so the song runs the full 8000 and all its tiles fall.
            return false;
        }, 8000);
        // Only the melody track, 60 62 64, drops tiles; the bass notes drop none.
        assertEquals(Arrays.asList(60, 62, 64), tileKeys);
    }

    /** A key lit by a landed tile sounds when pressed in that moment, and stops when let go. */
    @Test
    public void learningModeAKeyLitByALandedTileSoundsWhenPressed() {
        for (Note key : keys.getNotes()) {
            // Scrolls so C4 sits at x 300, keeping the song's keys on screen.
            if (key.info.pitch == 60) keys.setPosition(300 - key.getX(), 0); // the song's keys in sight
        }
        activity.postRunnable(() -> activity.getGame().startLearningMode(song()));
        Note[] lit = new Note[1];
        PianoStart.drive(activity, () -> {
            for (Note key : keys.getNotes()) {
                // A key whose image is not white is taken as lit by a landed tile.
                if (!key.getImage().getColor().equals(Color.WHITE)) lit[0] = key;
            }
            return lit[0] != null;
        }, 8000);
        events();
        // The press comes right after the key lit up, inside the moment it stays lit.
        GameInput.down(activity, lit[0], lit[0].getWidth() / 2, 20);
        assertTrue(events().contains("NOTE " + lit[0].info.pitch + " 127"));
        GameInput.up(activity, lit[0], lit[0].getWidth() / 2, 20);
        assertTrue(events().contains("NOTE " + lit[0].info.pitch + " 0"));
    }

    /** With the chords panel open, each letter of its scroller, from the bottom, takes its tap. */
    @Test
    public void theOpenChordsPanelsLettersEachTakeTheirTap() {
        ScrollItem chords = GameInput.find(keys.getStage().getRoot(), ScrollItem.class);
        GameInput.tap(activity, chords.getChildren().first());
        Renderers.drawFrames(PianoStart.gameView(activity), 500);
        LetterScroller scroller = chords.getScroller();
        Actor thumb = scroller.getChildren().first();
        List<Integer> missed = new ArrayList<>();
        for (int row = 0; row < activity.getGame().getChordDatabase().getRootNames().length; row++) {
            // Taps the middle of each row, from the bottom. Row 2 of a thumb 40 high, for
            // instance, is tapped at 100 and must move the thumb to 80.
            GameInput.tap(activity, scroller, 40, thumb.getHeight() * (row + 0.5f));
            // Records every row whose tap did not move the thumb onto it.
            if (thumb.getY() != thumb.getHeight() * row) missed.add(row);
        }
        assertEquals(new ArrayList<Integer>(), missed);
    }

    /**
     * The record panel opens and closes by its handle; a take started in it goes on with the panel
     * closed, its mark blinking, and the keys it covered play.
     */
    @Test
    public void theRecordPanelClosesByItsHandleWhileItsMarkBlinks() {
        ToggleItem panel = GameInput.find(keys.getStage().getRoot(), ToggleItem.class);
        // The panel's first child is its handle.
        GameInput.tap(activity, panel.getChildren().first());
        Renderers.drawFrames(PianoStart.gameView(activity), 500);
        // The toggle inside the panel starts recording.
        GameInput.tap(activity, GameInput.find(panel, ToggleImage.class));
        assertTrue(activity.getGame().getAudioPlayer().isRecording());
        GameInput.tap(activity, panel.getChildren().first());
        Renderers.drawFrames(PianoStart.gameView(activity), 500);
        // Closed, the panel sits at x 1136, out of the keys' way.
        assertEquals(1136, panel.getX(), 0);
        float[] shown = new float[1];
        Renderers.drawFramesUntil(PianoStart.gameView(activity), () -> {
            Vector2 mark = panel.blinkIcon.localToStageCoordinates(new Vector2());
            // Counts the mark only while it is visible and on screen left of the closed panel, and
            // keeps its highest alpha.
            if (panel.blinkIcon.isVisible() && mark.x >= 0 && mark.x < 1136) {
                shown[0] = Math.max(shown[0], panel.blinkIcon.getColor().a);
            }
            return false;
        }, 1000);
        assertTrue(shown[0] > 0);
        events();
        // x 1000 is among the keys the open panel covered.
        GameInput.down(activity, keys, 1000, 20);
        assertEquals(Arrays.asList("NOTE " + keys.findNote(1000, 20).info.pitch + " 127"), events());
    }

    /** C major (48 52 55): on, off, on again (arpeggio), off, and off once more when the chord ends, while a key is played. */
    @Test
    public void aChordTapSoundsExactlyItsNotes() {
        // A key is played and released first, and 1200 frames let it fade before the chord.
        GameInput.down(activity, keys, 300, 20);
        GameInput.up(activity, keys, 300, 20);
        Renderers.drawFrames(PianoStart.gameView(activity), 1200);
        GameInput.tap(activity, GameInput.find(keys.getStage().getRoot(), ScrollItem.class).getChildren().first());
        ListView chords = GameInput.find(activity.getRootView(), PianoListView.class);
        // Item 0 of the chords list is C major.
        chords.performItemClick(chords.getChildAt(0), 0, 0);
        Renderers.drawFrames(PianoStart.gameView(activity), 300);
        GameInput.down(activity, keys, 300, 20);
        GameInput.up(activity, keys, 300, 20);
        // 3500 frames let the chord run to its end.
        Renderers.drawFrames(PianoStart.gameView(activity), 3500);
        Map<String, String> chordNotes = new TreeMap<>();
        for (String event : events()) {
            String[] note = event.split(" ");
            // Leaves out the pitch of the key played at x 300, keeping only the chord's notes.
            if (note[0].equals("NOTE") && !note[1].equals(String.valueOf(keys.findNote(300, 20).info.pitch))) {
                chordNotes.put(note[1], chordNotes.getOrDefault(note[1], "") + (note[2].equals("0") ? " off" : " on"));
            }
        }
        // Per the doc comment: on, off, on again for the arpeggio, off, then a last off when the
        // chord ends.
        assertEquals("{48= on off on off off, 52= on off on off off, 55= on off on off off}", chordNotes.toString());
    }

    /** A chord ended at once by the game and by the replay's thread is let go once. */
    @Test
    public void aChordEndedFromTwoThreadsAtOnceIsLetGoOnce() throws Exception {
        GameInput.tap(activity, GameInput.find(keys.getStage().getRoot(), ScrollItem.class).getChildren().first());
        ListView chords = GameInput.find(activity.getRootView(), PianoListView.class);
        chords.performItemClick(chords.getChildAt(0), 0, 0);
        // Waits until the chord has started sounding, for at most 1000 frames.
        Renderers.drawFramesUntil(PianoStart.gameView(activity), () -> events().stream().anyMatch(e -> e.startsWith("NOTE 48 ")), 1000);
        SoundRecordingEngine engine = activity.getGame().getAudioPlayer();
        Thread[] ends = {new Thread(engine::cancelScheduledNotes), new Thread(engine::cancelScheduledNotes)};
        // Holding the log's lock makes each thread block at its first sound; the next thread
        // starts only once the previous one is BLOCKED, so both are mid-cancel together.
        synchronized (BASSMIDI.events) { // each end waits at its first sound until both have begun
            for (Thread end : ends) {
                end.start();
                while (end.getState() != Thread.State.BLOCKED) Thread.sleep(1);
            }
        }
        // Joined only after the lock is released so both can finish.
        for (Thread end : ends) end.join();
        // Each chord note is released once, while each cancel still adds its own NOTESOFF.
        assertEquals(Arrays.asList("NOTE 48 0", "NOTE 52 0", "NOTE 55 0", "NOTESOFF", "NOTESOFF"), events());
    }
}
