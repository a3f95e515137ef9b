package com.dradario.piano.ui.keyboard;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.dradario.piano.events.NoteCallback;

/**
 * On/off toggle image with a mode slider underneath. The icon shows the frame for the current mode
 * and is visible only while on.
 */
public class ToggleButton extends Group
{
    private final ToggleImage toggleImage;
    private final Image icon;
    private final Slider2 slider;
    private final Drawable[] frames;
    private boolean on;

    public ToggleButton(ToggleStyle style)
    {
        Image background = new Image(style.background);
        background.setPosition(0, 40);

        Image star = new Image(style.offImage);
        star.setPosition((background.getWidth() - star.getWidth()) * 0.5f, background.getHeight() + 42);

        // frames must hold an entry for every NoteCallback.SignatureLocale ordinal that setMode may receive,
        // and at least one for this initial image.
        Image back2 = new Image(style.frames[0]);
        back2.setPosition(20, 90);

        ToggleImage selected = new ToggleImage(style.onImage, style.pressedImage);
        selected.setPosition((background.getWidth() - selected.getWidth()) * 0.5f, 150);
        selected.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                setOn(!on);
            }
        });

        Slider2 switcher = new Slider2(new Slider2.SliderStyle(style.disabledImage, style.selectedImage));
        switcher.setPosition(5, 0);
        switcher.setListener(new Slider2.SliderListener()
        {
            @Override
            public void onValueChanged(int value)
            {
                // setMode writes the same value back to the slider. setValue sees no change and
                // returns without notifying, so this does not loop.
                setMode(NoteCallback.SignatureLocale.fromIndex(value));
            }
        });

        // Children added later are drawn over earlier ones; the icon and slider sit on top.
        addActor(background);
        addActor(selected);
        addActor(star);
        addActor(back2);
        addActor(switcher);

        toggleImage = selected;
        icon = back2;
        slider = switcher;
        frames = style.frames;
    }

    /**
     * The off state shows the style's pressedImage.
     */
    public void setOn(boolean on)
    {
        this.on = on;
        if(on)
        {
            toggleImage.setDrawable(toggleImage.onDrawable);
            icon.setVisible(true);
        }
        else
        {
            toggleImage.setDrawable(toggleImage.offDrawable);
            icon.setVisible(false);
        }
    }

    public void setMode(NoteCallback.SignatureLocale mode)
    {
        // The slider clamps to 0..4, but the icon uses the raw ordinal.
        slider.setValue(mode.ordinal());
        icon.setDrawable(frames[mode.ordinal()]);
    }

    private final class ToggleImage extends Image
    {
        final Drawable onDrawable;
        final Drawable offDrawable;

        ToggleImage(Drawable onDrawable, Drawable offDrawable)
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
        public Drawable selectedImage;
        public Drawable disabledImage;
        public Drawable offImage;
        public Drawable onImage;
        public Drawable pressedImage;
        public Drawable[] frames;
    }
}
