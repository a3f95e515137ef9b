package com.dradario.piano.ui.keyboard;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * Switch whose knob and icon move with the state. Only the image at x 90 handles taps.
 */
public class ToggleSwitch extends Group
{
    private final SwitchKnob knob;
    private final Image icon;
    private final Image background;
    private boolean on;

    public ToggleSwitch(SwitchStyle style)
    {
        Image back = new Image(style.backgroundOn);
        back.setPosition(0, 8);

        Image offBack = new Image(style.icon);
        offBack.setPosition(90, 0);
        offBack.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                setOn(!on);
            }
        });

        SwitchKnob knob = new SwitchKnob(style.knobOn, style.knobOff);
        knob.setPosition(111, 0);
        // The knob ignores touches, so taps on it reach the clickable image beneath.
        knob.setTouchable(Touchable.disabled);

        Image knobY = new Image(style.background);
        knobY.setPosition(20, offBack.getHeight() - 6);

        Image icon = new Image(style.backgroundOff);

        addActor(knobY);
        addActor(back);
        addActor(offBack);
        addActor(knob);
        addActor(icon);
        // The group's own bounds take no touches; only its children can.
        setTouchable(Touchable.childrenOnly);

        this.knob = knob;
        this.icon = icon;
        this.background = offBack;
    }

    public void setOn(boolean on)
    {
        this.on = on;
        // Knob and icon positions are fixed pixel offsets matched to the style art.
        if(on) { knob.setDrawable(knob.onDrawable); knob.setY(31); icon.setPosition(2, 54); }
        else { knob.setDrawable(knob.offDrawable); knob.setY(48); icon.setPosition(2, 152); }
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
            // Image does not resize itself on a new drawable, and the on and off drawables may
            // differ in size.
            setSize(getPrefWidth(), getPrefHeight());
        }
    }

    /**
     * {@link ToggleSwitch} style
     * Encapsulates all drawables used.
     */
    public static final class SwitchStyle
    {
        public Drawable background;
        public Drawable backgroundOn;
        public Drawable backgroundOff;
        public Drawable knobOff;
        public Drawable knobOn;
        public Drawable icon;
    }

    /**
     * Width runs to the right edge of the clickable image; the other children are not measured.
     */
    @Override
    public float getWidth()
    {
        return background.getX() + background.getWidth();
    }
}
