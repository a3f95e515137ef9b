/*
 * Draws a stepped slider and turns touches into whole-number values. A touch down claims the
 * slider for one pointer; down, drag and up all go through updateFromTouch, which maps the touch x
 * to a value and hands it to setValue. setValue rounds and clamps, fires a cancellable ChangeEvent
 * and then calls the SliderListener with the integer value. draw reads the value through
 * animatedValue and places the thumb along the stretched rail.
 */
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
 * Stepped slider fixed to 0..4 in steps of 1. The rail drawable is stretched across the whole
 * width as the track, and the thumb drawable moves along it.
 */
public final class StepSlider extends Widget implements Disableable
{
    /**
     * Written by updateFromTouch; draw does not read it.
     */
    float thumbOffset;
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

    public StepSlider(SliderStyle style)
    {
        // A null style is refused at once because every size, touch and draw call reads it.
        if(style == null) throw new IllegalArgumentException("style cannot be null.");
        this.style = style;
        invalidateHierarchy();

        // The range and step are fixed here; no setter changes them.
        min = 0;
        max = 4;
        step = 1;
        value = 0;

        // Starts at the preferred size, the larger of the thumb and rail minimum sizes.
        setSize(getPrefWidth(), getPrefHeight());

        addListener(new InputListener()
        {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int touchPointer, int button)
            {
                // Declining the touch returns false, so this listener gets no drag or up for it.
                if(disabled) return false;
                if(pointer != -1) return false;
                // Holding the pointer lets touchUp ignore releases of other fingers.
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
                // Each drag event moves the value; setValue returns false while the rounded step
                // stays the same.
                updateFromTouch(x);
            }
        });
    }

    final boolean updateFromTouch(float x)
    {
        final SliderStyle style = this.style;
        Drawable thumb = style.thumb;
        Drawable rail = style.rail;

        float oldThumbOffset = thumbOffset;
        float min = this.min;
        float max = this.max;

        // Usable track width between the rail's left and right insets.
        float width = getWidth() - rail.getLeftWidth() - rail.getRightWidth();
        // A null thumb counts as 0 wide, so the whole track maps to the range.
        float thumbWidth = thumb == null ? 0 : thumb.getMinWidth();

        // Shifts the touch so that the thumb's centre, not its left edge, follows the finger.
        thumbOffset = x - rail.getLeftWidth() - 0.5f * thumbWidth;

        // Uses the unclamped offset; setValue clamps the result. Example: width 200 and thumb 40
        // give a 160 span, so an offset of 80 yields 0 + 4 * 0.5 = 2.
        final float value = min + (max - min) * displayInterp.apply((thumbOffset / (width - thumbWidth)));
        // Clamps the stored offset to 0..width - thumbWidth; with the 160 span, an offset of -10
        // becomes 0 and its value -0.25 rounds to 0.
        thumbOffset = Math.max(0, thumbOffset);
        thumbOffset = Math.min(width - thumbWidth, thumbOffset);

        boolean valueSet = setValue(value);
        // false only for NaN
        if(value == value) thumbOffset = oldThumbOffset;
        // True only when the value moved to a new step and no listener cancelled it.
        return valueSet;
    }

    @Override
    public void act(float delta)
    {
        super.act(delta);
        // animTime counts the seconds left in the value animation.
        if(animTime > 0)
        {
            // While a value animation runs, ask for frames in case rendering is not continuous.
            animTime -= delta;
            final Stage stage = getStage();
            // Rendering is requested only when the stage has actions-request-rendering set.
            if(stage != null && stage.getActionsRequestRendering()) Gdx.graphics.requestRendering();
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        final SliderStyle style = this.style;
        Drawable thumb = style.thumb;
        Drawable rail = style.rail;

        Color color = getColor();
        float x = getX();
        float y = getY();
        float width = getWidth();
        float height = getHeight();

        float thumbHeight = thumb.getMinHeight();
        float thumbWidth = thumb.getMinWidth();
        // Normalised 0..1 position of the shown value.
        float value = displayInterp.apply((animatedValue() - min) / (max - min));

        // Tints with the actor colour and the parent's alpha.
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        float railHeight = rail.getMinHeight();

        // Track is centred vertically, shifted up 8 and truncated to whole pixels.
        float railY = y + (int) ((height - railHeight) * 0.5f + 8);
        rail.draw(batch, x, railY, width, railHeight);

        // Thumb is centred on the value along the track and kept between x - 14 and x + track
        // width - 34. Example: track 200, thumb 40, value 0.5 and x 0 give 80.
        float thumbX = MathUtils.clamp(x + width * value - thumbWidth * 0.5f, x - 14, x + width - 34);
        // The thumb is centred vertically, without the shift applied to the rail.
        float thumbY = y + (height - thumbHeight) * 0.5f;
        thumb.draw(batch, thumbX, thumbY, thumbWidth, thumbHeight);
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
        // An unchanged value fires nothing and skips the listener, which is why touchUp fires its
        // own ChangeEvent.
        if(value == oldValue) return false;
        // Taken before value changes so a new animation starts where the thumb is drawn now.
        float oldAnimateValue = animatedValue();
        this.value = value;

        final ChangeListener.ChangeEvent changeEvent = Pools.obtain(ChangeListener.ChangeEvent.class);
        // Actor.fire returns whether a listener cancelled the event.
        boolean cancelled = fire(changeEvent);
        // A cancelled ChangeEvent restores the old value, and the listener is not told.
        if(cancelled)
        {
            // Restoring skips the animation and the listener, and setValue then returns false.
            this.value = oldValue;
        }
        else if(animDuration > 0)
        {
            animFrom = oldAnimateValue;
            animTime = animDuration;
        }
        // The pooled event goes back to the pool and must not be kept after this.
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
        Drawable thumb = style.thumb;
        Drawable rail = style.rail;

        // A null thumb is tolerated here, but draw() needs both drawables.
        return Math.max(thumb == null ? 0 : thumb.getMinWidth(), rail.getMinWidth());
    }

    @Override
    public final float getPrefHeight()
    {
        final SliderStyle style = this.style;
        Drawable thumb = style.thumb;
        Drawable rail = style.rail;

        // Unlike getPrefWidth, a null rail also counts as 0 here.
        return Math.max(thumb == null ? 0 : thumb.getMinHeight(), rail != null ? rail.getMinHeight() : 0);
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
        // Disabling only refuses new touches; a pointer already held keeps dragging until it is
        // lifted.
        this.disabled = disabled;
    }

    /**
     * The style for the slider.
     */
    public static final class SliderStyle
    {
        /**
         * Stretched across the full width; its left and right insets bound the touch track.
         */
        public Drawable rail;
        /**
         * Drawn at its minimum size; draw needs it non-null.
         */
        public Drawable thumb;

        public SliderStyle()
        {
        }

        public SliderStyle(Drawable rail, Drawable thumb)
        {
            this.rail = rail;
            this.thumb = thumb;
        }
    }

    /**
     * Only one listener is kept; a new one replaces the old, and null stops notifications.
     */
    public void setListener(SliderListener listener)
    {
        this.listener = listener;
    }

    /**
     * Listens for value changes on the slider.
     *
     * @see StepSlider#setListener(SliderListener)
     */
    public interface SliderListener
    {
        /**
         * Receives the new whole step, from 0 to 4.
         */
        void onValueChanged(int value);
    }
}
