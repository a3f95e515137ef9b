/*
 * Draws a vertical column of one- or two-character labels, one row per entry, with the row height
 * taken from the thumb image, and moves the thumb to the row under a touch or drag. Rows are
 * counted from the bottom while the letters array is read top-down, so every conversion between a
 * row and an entry uses length − 1 − index. Touch selection notifies the SelectionListener only
 * when the row changes. setSelectedIndex moves the thumb without notifying and is ignored while a
 * finger is down.
 */
package com.dradario.piano.ui.header.slider;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.dradario.e.a.widget.ShadedLabel;

public final class LetterScroller extends Group {

    private String[] letters;
    /**
     * The thumb's row, counted from the bottom, so 0 is the last entry.
     */
    private int selectedIndex;
    /**
     * Set by any touch-down or drag and cleared on touch-up, so setSelectedIndex cannot pull the
     * thumb away from the finger.
     */
    private boolean touching;
    private int itemHeight;
    private TouchHandler touchHandler;
    private SelectionListener listener;
    private Image thumb;

    public LetterScroller(String[] letters, Image thumb, ShadedLabel.ShadedLabelStyle primaryStyle, ShadedLabel.ShadedLabelStyle secondaryStyle) {
        addActor(thumb);
        touchHandler = new TouchHandler();
        // Row height in whole units, truncated from the thumb's height.
        itemHeight = (int) thumb.getHeight();

        // letters are laid out bottom-up, so the first one ends up on top
        for (int i = 0; i < letters.length; i++) {
            String letter = letters[letters.length - i - 1];
            ShadedLabel letterLabel = new ShadedLabel("" + letter.charAt(0), primaryStyle);
            letterLabel.setPosition(36, (itemHeight) * i + 2);
            addActor(letterLabel);

            // Only entries of exactly two characters get their second character, drawn in the
            // secondary style and offset right; longer entries show just the first character, and
            // every entry needs at least one character for charAt(0).
            if (letter.length() == 2) {
                ShadedLabel secondaryLabel = new ShadedLabel("" + letter.charAt(1), secondaryStyle);
                secondaryLabel.setPosition(56, (itemHeight) * i + 2 - 2);
                secondaryLabel.setScale(1.2f);
                addActor(secondaryLabel);
            }
        }

        thumb.setX(-18);

        this.letters = letters;
        this.thumb = thumb;
        // letters and thumb are assigned first because setSelectedIndex reads both; index 0 puts
        // the thumb on the top row.
        setSelectedIndex(0);
        addListener(touchHandler);
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        // Claims every point with x ≥ 0, whatever its y and however far right, and nothing to the
        // left, including the part of the thumb at negative x; with touchable false only the x
        // test applies.
        if ((!touchable || getTouchable() != Touchable.disabled) && x >= 0) {
            return this;
        }
        return null;
    }

    public void setSelectedIndex(int index) {
        if (!touching && index >= 0 && index < letters.length) {
            // Callers count from the top, so the index is flipped to a bottom-up row; index 0 of 5
            // entries becomes row 4.
            index = letters.length - 1 - index;
            thumb.setPosition(thumb.getX(), itemHeight * index);
            selectedIndex = index;
        }
    }

     public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public interface SelectionListener {
        void onSelected(String letter);
    }

    private final class TouchHandler extends InputListener {

        @Override
        public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
            selectAt (y);
            // Returning true keeps the drag and touch-up events coming to this listener.
            return true;
        }

        @Override
        public void touchDragged (InputEvent event, float x, float y, int pointer) {
            selectAt (y);
        }

        @Override
        public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
            touching = false;
        }

        private void selectAt(float y) {
            touching = true;
            // Example: with 5 entries and rows of 40, y = 130 gives row 3, which maps to
            // letters[1]; y = −50 gives −1, clamped to row 0, and y above the top clamps to row 4.
            // The cast truncates toward zero, so y between −40 and 0 also lands on row 0.
            int selected = MathUtils.clamp((int)(y / itemHeight), 0, letters.length - 1);
            if (selected != selectedIndex) {
                selectedIndex = selected;
                if (thumb != null) {
                    thumb.setY(itemHeight * selected);
                }
                if (listener != null) {
                    listener.onSelected(letters[letters.length - selected - 1]);
                }
            }
        }
    }

}
