/*
 * Builds a two-option selector from style drawables: a body, a title, two toggle images and a
 * pointer that marks the chosen option. A tap on either toggle goes through the shared click
 * listener to select, which clamps the id to 1 or 2, checks one toggle, unchecks the other and
 * moves the pointer. The shared state listener also unchecks the other toggle whenever one turns
 * on, so the pair stays exclusive even when checked directly. The pointer keeps its default
 * position until select is first called.
 */
package com.dradario.piano.ui.keyboard;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.dradario.e.a.widget.InvertedToggleImage;
import com.dradario.e.a.widget.ToggleImage;

public class ChoiceSelector extends Group
{
    private final InvertedToggleImage optionA;
    private final InvertedToggleImage optionB;
    private final Image pointer;
    private int selected;

    public ChoiceSelector(ChoiceStyle style)
    {
        Image body = new Image(style.body);
        // Body and title take no hits, so they never intercept taps meant for the toggles.
        body.setTouchable(Touchable.disabled);
        Image title = new Image(style.title);
        title.setTouchable(Touchable.disabled);
        // The title sits centred on top of the body, overlapping it by 6 pixels.
        title.setPosition((body.getWidth() - title.getWidth()) * 0.5f, body.getHeight() - 6);

        Image pointer = new Image(style.light);

        InvertedToggleImage optionA = new InvertedToggleImage(new Image(style.singleOff),
                new Image(style.singleOn));
        InvertedToggleImage optionB = new InvertedToggleImage(new Image(style.doubleOff),
                new Image(style.doubleOn));

        ToggleImage.ClickListener clickListener = new ToggleImage.ClickListener()
        {
            @Override
            public void onClick(ToggleImage toggle)
            {
                // Any toggle other than optionA counts as option 2, since both toggles share this
                // listener.
                select(optionA == toggle ? 1 : 2);
            }
        };

        ToggleImage.StateListener stateListener = new ToggleImage.StateListener()
        {
            @Override
            public void onStateChanged(ToggleImage toggle, boolean enable)
            {
                // Only a change to on is handled; the setChecked(false) below reports enable false
                // and is ignored, so the two toggles cannot bounce each other.
                if(enable)
                {
                    if(optionA == toggle)
                    {
                        optionB.setChecked(false);
                    }
                    else
                    {
                        optionA.setChecked(false);
                    }
                }
            }
        };

        optionA.setClickListener(clickListener);
        optionA.setStateListener(stateListener);
        optionA.setPosition(11, 114);

        optionB.setClickListener(clickListener);
        optionB.setStateListener(stateListener);
        optionB.setPosition(11, 28);

        // Children draw in this order, so the title covers its 6-pixel overlap with the body and
        // the pointer draws above everything.
        addActor(body);
        addActor(title);
        addActor(optionA);
        addActor(optionB);
        addActor(pointer);

        setTouchable(Touchable.childrenOnly);

        this.optionA = optionA;
        this.optionB = optionB;
        this.pointer = pointer;
    }

    public void select(int itemId)
    {
        // Out-of-range ids are forced into range: 0 becomes option 1 and 5 becomes option 2.
        itemId = MathUtils.clamp(itemId, 1, 2);
        boolean isDouble = itemId == 2;

        optionA.setChecked(!isDouble);
        optionB.setChecked(isDouble);

        // Option 1 puts the pointer at y 166, above optionA at y 114; option 2 puts it at y -7,
        // below optionB at y 28.
        pointer.setPosition(119, isDouble ? -7 : 166);

        selected = itemId;
    }

    /**
     * {@link ChoiceSelector} style
     * Encapsulates all drawables used.
     */
    public static final class ChoiceStyle
    {
        public Drawable title;
        public Drawable body;
        public Drawable singleOff;
        public Drawable singleOn;
        public Drawable doubleOff;
        public Drawable doubleOn;
        public Drawable light;
    }
}
