/*
 * Implements a three-position rotary mode selector and reports each change to a SelectionListener
 * such as FormatDialog. Taps on the three labels, on the left half of the background by height, or
 * on its right half to cycle all go through setMode, which turns the knob, snaps the indicator to
 * a fixed spot, stores the mode and notifies the listener.
 */
package com.dradario.piano.ui.format;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public final class FormatSwitch extends Group {
    static final Interpolation INTERPOLATION = Interpolation.sineOut;

    private final Image background;
    private final Image knob;
    private final Image indicator;
    /**
     * Copied so the set calls in setMode never alter the shared Vector2.Zero.
     */
    private final Vector2 indicatorPosition = Vector2.Zero.cpy();
    private int mode = Mode.MP3;
    private SelectionListener listener;

    public FormatSwitch(SwitchStyle style) {
        background = new Image(style.backgroundDrawable);
        knob = new Image(style.knobDrawable);
        indicator = new Image(style.indicatorDrawable);
        final Image mp3Image = new Image(style.mp3Drawable);
        final Image midiImage = new Image(style.midiDrawable);
        final Image notationImage = new Image(style.notationDrawable);

        knob.setPosition(0f, 18f);
        knob.setOrigin(knob.getWidth() * 0.5f, knob.getHeight() * 0.5f);
        knob.setTouchable(Touchable.disabled);
        // Subtracting the label's width right-aligns it, so its right edge sits at a fixed x
        // whatever its width.
        mp3Image.setPosition(40f - mp3Image.getWidth(), 240f);
        midiImage.setPosition(-20f - midiImage.getWidth(), 115f);
        notationImage.setPosition(40f - notationImage.getWidth(), -30f);
        mp3Image.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                setMode(FormatSwitch.Mode.MP3);
            }
        });
        midiImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                setMode(Mode.MIDI);
            }
        });
        notationImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                setMode(Mode.NONE);
            }
        });
        background.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Click coordinates are local to the background, which stays at its origin. The
                // left half picks by thirds of the height: for height 300, y above 198 is MP3,
                // above 99 is MIDI, and anything lower is NONE. The right half cycles.
                if (x < background.getX() + background.getWidth() * 0.5f) {
                    if (y > background.getY() + background.getHeight() * (0.66f)) {
                        setMode(Mode.MP3);
                    } else if (y > background.getY() + background.getHeight() * (0.33f)) {
                        setMode(Mode.MIDI);
                    } else {
                        setMode(Mode.NONE);
                    }
                } else {
                    cycleMode();
                }
            }
        });
        addActor(background);
        addActor(knob);
        addActor(mp3Image);
        addActor(midiImage);
        addActor(notationImage);
        addActor(indicator);

        // No listener can be set yet, so this notifies nobody; the mode is already MP3, so the
        // duration is zero and the knob snaps to 30 degrees.
        setMode(Mode.MP3);
    }

    @Override
    public float getWidth() {
        return background.getWidth();
    }

    @Override
    public float getHeight() {
        return background.getHeight();
    }

    /**
     * Any value other than MP3 or MIDI leads back to MP3.
     */
    public void cycleMode() {
        if (Mode.MP3 == mode) {
            setMode(Mode.MIDI);
        } else if (Mode.MIDI == mode) {
            setMode(Mode.NONE);
        } else {
            setMode(Mode.MP3);
        }
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        // The modes sit 60 degrees apart: MP3 at 30, MIDI at 90, NONE at 150.
        float rotation = (mode - 1) * 60 + 30;
        // This gives 0.12 s per step travelled: MP3 to NONE is two steps, 0.24 s, and reselecting
        // the same mode gives zero.
        float duration = 0.12f * Math.abs(mode - 1 - (this.mode - 1));

        if (Mode.MP3 == mode) {
            indicatorPosition.set(48f, 190f);
        } else if (Mode.MIDI == mode) {
            indicatorPosition.set(0f, 110f);
        } else {
            indicatorPosition.set(48f, 32f);
        }
        // Clearing replaces a turn that is still running; rotateTo starts from the current angle.
        knob.clearActions();
        knob.addAction(Actions.rotateTo(rotation, duration, INTERPOLATION));
        indicator.setPosition(indicatorPosition.x, indicatorPosition.y);
        this.mode = mode;
        // Fires even when the mode did not change.
        if (listener != null) {
            listener.onSelect(mode);
        }
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public static final class Mode {
        public static final int MP3 = 1;
        public static final int MIDI = 2;
        public static final int NONE = 3;
        private static final int[] VALUES = {MP3, MIDI, NONE};

        public static int[] values() {
            // Returns a copy, so callers cannot change the shared array.
            return VALUES.clone();
        }

        protected Mode() {
        }
    }

    public interface SelectionListener {
        void onSelect(int mode);
    }

    public static final class SwitchStyle {
        public Drawable backgroundDrawable;
        public Drawable knobDrawable;
        public Drawable mp3Drawable;
        public Drawable midiDrawable;
        public Drawable notationDrawable;
        public Drawable indicatorDrawable;
    }
}
