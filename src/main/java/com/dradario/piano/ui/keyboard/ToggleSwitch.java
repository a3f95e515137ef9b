/*
 * Builds an on/off pedal switch from style drawables: a title, a pedal, a tappable body, a knob
 * and an indicator light. Tapping the body inverts the on flag through setOn, which swaps the knob
 * drawable and moves the knob and light to the positions for that state. The knob and light keep
 * their default positions until setOn is first called.
 */
package com.dradario.piano.ui.keyboard;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * Switch whose knob and light move with the state. Only the image at x 90 handles taps.
 */
public class ToggleSwitch extends Group
{
    private final SwitchKnob knob;
    private final Image light;
    private final Image body;
    private boolean on;

    public ToggleSwitch(SwitchStyle style)
    {
        Image pedal = new Image(style.pedal);
        pedal.setPosition(0, 8);

        Image body = new Image(style.body);
        body.setPosition(90, 0);
        body.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                setOn(!on);
            }
        });

        SwitchKnob knob = new SwitchKnob(style.knobOn, style.knobOff);
        knob.setPosition(111, 0);
        // The knob takes no hits, so taps on it fall through to whatever lies beneath, such as the
        // body with its click listener.
        knob.setTouchable(Touchable.disabled);

        Image title = new Image(style.title);
        // The title is added before the body, so the body draws over the 6 pixels where the two
        // overlap.
        title.setPosition(20, body.getHeight() - 6);

        Image light = new Image(style.light);

        addActor(title);
        addActor(pedal);
        addActor(body);
        addActor(knob);
        addActor(light);
        setTouchable(Touchable.childrenOnly);

        this.knob = knob;
        this.light = light;
        this.body = body;
    }

    public void setOn(boolean on)
    {
        this.on = on;
        // Knob and light positions are fixed pixel offsets matched to the style art.
        if(on) { knob.setDrawable(knob.onDrawable); knob.setY(31); light.setPosition(2, 54); }
        else { knob.setDrawable(knob.offDrawable); knob.setY(48); light.setPosition(2, 152); }
    }

    private final class SwitchKnob extends Image
    {
        final Drawable onDrawable;
        final Drawable offDrawable;

        SwitchKnob(Drawable onDrawable, Drawable offDrawable)
        {
            super(onDrawable);
            this.onDrawable = onDrawable;
            this.offDrawable = offDrawable;
        }

        @Override
        public void setDrawable(Drawable drawable)
        {
            super.setDrawable(drawable);
            // Resizing to the new drawable's preferred size keeps on and off art of different
            // sizes from being stretched to the previous size.
            setSize(getPrefWidth(), getPrefHeight());
        }
    }

    /**
     * {@link ToggleSwitch} style
     * Encapsulates all drawables used.
     */
    public static final class SwitchStyle
    {
        public Drawable title;
        public Drawable pedal;
        public Drawable light;
        public Drawable knobOff;
        public Drawable knobOn;
        public Drawable body;
    }

    @Override
    public float getWidth()
    {
        // The width is the body's right edge, for example 90 plus the body's width, so layouts
        // size the switch by the body alone and ignore the other children's extents.
        return body.getX() + body.getWidth();
    }
}
