/*
 * Builds a power button with a mode display: a background, a screen, an on/off switch image, a
 * mode icon and a step slider. Clicking the switch flips the on flag through setOn, which swaps
 * the switch drawable and shows or hides the mode icon. Moving the slider turns its integer value
 * into a NoteCallback.SignatureLocale and passes it to setMode, which writes the ordinal back to
 * the slider and picks the matching icon frame. The on flag starts false, so the first click turns
 * the button on.
 */
package com.dradario.piano.ui.keyboard;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.dradario.piano.events.NoteCallback;

public class ToggleButton extends Group
{
    private final SwitchImage switchImage;
    private final Image icon;
    private final StepSlider slider;
    private final Drawable[] frames;
    private boolean on;

    public ToggleButton(ToggleStyle style)
    {
        Image background = new Image(style.background);
        background.setPosition(0, 40);

        Image screen = new Image(style.screenImage);
        // The screen is centred over the background; as the background starts at y 40, a bottom
        // edge at height + 42 leaves a 2-pixel gap above the background's top.
        screen.setPosition((background.getWidth() - screen.getWidth()) * 0.5f, background.getHeight() + 42);

        // frames must hold an entry for every NoteCallback.SignatureLocale ordinal that setMode may receive,
        // and at least one for this initial image.
        Image modeIcon = new Image(style.frames[0]);
        modeIcon.setPosition(20, 90);

        SwitchImage button = new SwitchImage(style.onImage, style.offImage);
        button.setPosition((background.getWidth() - button.getWidth()) * 0.5f, 150);
        button.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                // The listener reads the stored flag, so each click inverts whatever setOn last
                // set, including calls made from outside.
                setOn(!on);
            }
        });

        StepSlider modeSlider = new StepSlider(new StepSlider.SliderStyle(style.railImage, style.thumbImage));
        modeSlider.setPosition(5, 0);
        modeSlider.setListener(new StepSlider.SliderListener()
        {
            @Override
            public void onValueChanged(int value)
            {
                // The slider value goes through fromIndex, and setMode then uses the resulting
                // ordinal to index frames.
                setMode(NoteCallback.SignatureLocale.fromIndex(value));
            }
        });

        addActor(background);
        addActor(button);
        addActor(screen);
        addActor(modeIcon);
        addActor(modeSlider);

        switchImage = button;
        icon = modeIcon;
        slider = modeSlider;
        frames = style.frames;
    }

    /**
     * The off state shows the style's offImage.
     */
    public void setOn(boolean on)
    {
        this.on = on;
        if(on)
        {
            switchImage.setDrawable(switchImage.onDrawable);
            icon.setVisible(true);
        }
        else
        {
            switchImage.setDrawable(switchImage.offDrawable);
            icon.setVisible(false);
        }
    }

    public void setMode(NoteCallback.SignatureLocale mode)
    {
        // Writing the slider value here keeps the slider in step when the mode is set from code
        // rather than by dragging.
        slider.setValue(mode.ordinal());
        icon.setDrawable(frames[mode.ordinal()]);
    }

    private final class SwitchImage extends Image
    {
        final Drawable onDrawable;
        final Drawable offDrawable;

        /**
         * Both drawables are kept so setOn can switch between them; the image starts on onDrawable
         * whatever the on flag holds.
         */
        SwitchImage(Drawable onDrawable, Drawable offDrawable)
        {
            super(onDrawable);
            this.onDrawable = onDrawable;
            this.offDrawable = offDrawable;
        }
    }

    /**
     * {@link ToggleButton} style
     * Encapsulates all drawables used.
     */
    public static final class ToggleStyle
    {
        public Drawable background;
        public Drawable thumbImage;
        public Drawable railImage;
        public Drawable screenImage;
        public Drawable onImage;
        public Drawable offImage;
        public Drawable[] frames;
    }
}
