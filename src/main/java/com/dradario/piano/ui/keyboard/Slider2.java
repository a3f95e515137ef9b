package com.dradario.piano.ui.keyboard;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Disableable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Pools;

/**
 * Stepped slider fixed to 0..4 in steps of 1. The knob drawable is stretched across the whole
 * width as the track, and the background drawable is the thumb that moves along it.
 */
public final class Slider2 extends Widget implements Disableable
{
    float knobOffset;
    boolean disabled;
    /**
     * -1 while no touch owns the slider; only the first pointer down is tracked.
     */
    int pointer = -1;

    private SliderStyle style;
    private SliderListener listener;

    private float min;
    private float max;
    private float step;
    private float value;
    private Interpolation valueInterp = Interpolation.linear;
    private Interpolation displayInterp = Interpolation.linear;
    private float animFrom;
    private float animDuration;
    private float animTime;

    public Slider2(SliderStyle style)
    {
        if(style == null) throw new IllegalArgumentException("style cannot be null.");
        this.style = style;
        invalidateHierarchy();

        min = 0;
        max = 4;
        step = 1;
        value = 0;

        setSize(getPrefWidth(), getPrefHeight());

        addListener(new InputListener()
        {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int touchPointer, int button)
            {
                if(disabled) return false;
                if(pointer != -1) return false;
                pointer = touchPointer;
                updateFromTouch(x);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int touchPointer, int button)
            {
                if(touchPointer != pointer) return;
                pointer = -1;
                // If the release leaves the value unchanged, a ChangeEvent is still fired so that
                // ChangeListeners hear about the release.
                if(!updateFromTouch(x))
                {
                    ChangeListener.ChangeEvent changeEvent = Pools.obtain(ChangeListener.ChangeEvent.class);
                    fire(changeEvent);
                    Pools.free(changeEvent);
                }
            }

            public void touchDragged(InputEvent event, float x, float y, int touchPointer)
            {
                updateFromTouch(x);
            }
        });
    }

    final boolean updateFromTouch(float x)
    {
        final SliderStyle style = this.style;
        Drawable background = style.background;
        Drawable knob = style.knob;

        float oldKnobOffset = knobOffset;
        float min = this.min;
        float max = this.max;

        float width = getWidth() - knob.getLeftWidth() - knob.getRightWidth();
        float bgBedWidth = background == null ? 0 : background.getMinWidth();

        // Shifts the touch so that the thumb's centre, not its left edge, follows the finger.
        knobOffset = x - knob.getLeftWidth() - 0.5f * bgBedWidth;

        // Uses the unclamped offset; setValue clamps the result. Example: width 200 and thumb 40
        // give a 160 span, so an offset of 80 yields 0 + 4 * 0.5 = 2.
        final float value = min + (max - min) * displayInterp.apply((knobOffset / (width - bgBedWidth)));
        knobOffset = Math.max(0, knobOffset);
        knobOffset = Math.min(width - bgBedWidth, knobOffset);

        boolean valueSet = setValue(value);
        // false only for NaN
        if(value == value) knobOffset = oldKnobOffset;
        return valueSet;
    }

    @Override
    public void act(float delta)
    {
        super.act(delta);
        if(animTime > 0)
        {
            // While a value animation runs, ask for frames in case rendering is not continuous.
            animTime -= delta;
            final Stage stage = getStage();
            if(stage != null && stage.getActionsRequestRendering()) Gdx.graphics.requestRendering();
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        final SliderStyle style = this.style;
        Drawable background = style.background;
        Drawable knob = style.knob;

        Color color = getColor();
        float x = getX();
        float y = getY();
        float width = getWidth();
        float height = getHeight();

        float bgHeight = background.getMinHeight();
        float bgWidth = background.getMinWidth();
        // Normalised 0..1 position of the shown value.
        float value = displayInterp.apply((animatedValue() - min) / (max - min));

        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        float knobRegionWidth = knob.getMinWidth();
        float knobRegionHeight = knob.getMinHeight();

        float knobX = x;
        // Track is centred vertically, shifted up 8 and truncated to whole pixels.
        float knobY = y + (int) ((height - knobRegionHeight) * 0.5f + 8);
        float knobWidth = width;
        float knobHeight2 = knobRegionHeight;
        knob.draw(batch, knobX, knobY, knobWidth, knobHeight2);

        // Thumb is centred on the value along the track and kept between x - 14 and x + track
        // width - 34. Example: track 200, thumb 40, value 0.5 and x 0 give 80.
        float bgX = MathUtils.clamp(knobX + knobWidth * value - bgWidth * 0.5f, knobX - 14, knobX + knobWidth - 34);
        float bgY = y + (height - bgHeight) * 0.5f;
        float bgWidth2 = bgWidth;
        float bgHeight2 = bgHeight;
        background.draw(batch, bgX, bgY, bgWidth2, bgHeight2);
    }

    private float animatedValue()
    {
        // Moves from animFrom to value as animTime counts down to 0.
        return animTime > 0 ? valueInterp.apply(animFrom, value, 1 - animTime / animDuration) : value;
    }

    /**
     * Sets the slider value, rounded to the nearest step size and clamped to the slider's range.
     *
     * @return false if the value was not changed because the slider already had the value or the
     * {@link ChangeListener.ChangeEvent} was cancelled.
     */
    public final boolean setValue(float value)
    {
        // Rounds to the nearest step, then clamps: 2.6 becomes 3, -1 becomes 0, 7 becomes 4.
        value = MathUtils.clamp(Math.round(value / step) * step, min, max);
        float oldValue = this.value;
        if(value == oldValue) return false;
        float oldAnimateValue = animatedValue();
        this.value = value;

        final ChangeListener.ChangeEvent changeEvent = Pools.obtain(ChangeListener.ChangeEvent.class);
        boolean cancelled = fire(changeEvent);
        // A cancelled ChangeEvent restores the old value, and the listener is not told.
        if(cancelled)
        {
            this.value = oldValue;
        }
        else if(animDuration > 0)
        {
            animFrom = oldAnimateValue;
            animTime = animDuration;
        }
        Pools.free(changeEvent);

        // If the value wasn't canceled, notify the listener
        if(!cancelled && listener != null)
        {
            // With step 1 the value is always whole, so the cast loses nothing.
            listener.onValueChanged((int)value);
        }
        return !cancelled;
    }

    @Override
    public final float getPrefWidth()
    {
        final SliderStyle style = this.style;
        Drawable background = style.background;
        Drawable knob = style.knob;

        // A null background is tolerated here, but draw() needs both drawables.
        return Math.max(background == null ? 0 : background.getMinWidth(), knob.getMinWidth());
    }

    @Override
    public final float getPrefHeight()
    {
        final SliderStyle style = this.style;
        Drawable background = style.background;
        Drawable knob = style.knob;

        return Math.max(background == null ? 0 : background.getMinHeight(), knob != null ? knob.getMinHeight() : 0);
    }

    /**
     * @return <code>true</code> if the slider is disabled.
     */
    @Override
    public final boolean isDisabled()
    {
        return disabled;
    }

    /**
     * The slider cannot be changed when it is disabled.
     */
    @Override
    public final void setDisabled(boolean disabled)
    {
        this.disabled = disabled;
    }

    /**
     * The style for the slider.
     */
    public static final class SliderStyle
    {
        public Drawable knob;
        public Drawable background;

        public SliderStyle()
        {
        }

        public SliderStyle(Drawable knob, Drawable bg)
        {
            this.knob = knob;
            this.background = bg;
        }
    }

    public void setListener(SliderListener listener)
    {
        this.listener = listener;
    }

    /**
     * Listens for value changes on the slider.
     *
     * @see Slider2#setListener(SliderListener)
     */
    public interface SliderListener
    {
        void onValueChanged(int value);
    }
}
