/*
 * Switches a format card between a small labelled sheet and an enlarged sheet in response to
 * FormatSwitch selections and taps. onSelect(NONE) shows the cover and arms the card; a tap on the
 * armed card enlarges it, fades in the close button and reports onOpened. Choosing MP3 or MIDI, or
 * tapping close, runs reset, which shrinks the card and reports onClosed.
 */
package com.dradario.piano.ui.format;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.dradario.e.a.widget.ShadedLabel;

/**
 * Popup whose card grows to 480 by 640 while no format is chosen, and shrinks back when a format
 * is picked or the close button is tapped.
 */
public final class FormatDialog extends Group implements FormatSwitch.SelectionListener {
    static final Interpolation INTERPOLATION = Interpolation.sineOut;
    private final Card card;
    private final Image closeButton;
    /**
     * Both the enlarged card and the close button subtract this, so larger values move them
     * further left.
     */
    private final float offset;
    private Listener listener;

    public FormatDialog(final DialogStyle style, float offset) {
        final Card card = new Card(style);
        final Image background = new Image(style.backgroundDrawable);
        final Image closeButton = new Image(style.closeDrawable);

        background.setPosition(-20f, -22f);
        background.setSize(300f, 390f);
        addActor(background);

        card.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // open is set only by onSelect(NONE), so taps on a card showing a chosen format do
                // nothing.
                if (card.open) {
                    // Blocks repeat taps from restarting the grow animation until reset re-enables
                    // touch.
                    FormatDialog.this.card.setTouchable(Touchable.disabled);
                    // -getY() cancels the dialog's y, so with the card at its origin the sheet's
                    // bottom meets y zero of the dialog's parent.
                    FormatDialog.this.card.animateTo(480f, 640f, -offset - 38f, -getY());
                    FormatDialog.this.closeButton.clearActions();
                    // The 0.2 s delay matches the grow duration in animateTo, so the button
                    // appears once the card is full size.
                    FormatDialog.this.closeButton.addAction(Actions.delay(0.2f, Actions.fadeIn(0.2f, INTERPOLATION)));
                    if (listener != null) {
                        listener.onOpened();
                    }
                }
            }
        });

        addActor(card);
        addActor(closeButton);
        closeButton.setPosition(-offset + 378f, 398f);
        closeButton.getColor().a = 0f;
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                reset();
            }
        });

        // The listeners read these fields only on click, after the constructor has set them.
        this.card = card;
        this.closeButton = closeButton;
        this.offset = offset;
    }

    /**
     * Clearing the close button's actions cancels a pending delayed fade-in. onSelect calls this
     * on each MP3 or MIDI pick, so onClosed fires even if the card was never enlarged.
     */
    private void reset() {
        card.setTouchable(Touchable.enabled);
        card.animateTo(260f, 346f, 0f, 0f);
        closeButton.clearActions();
        closeButton.getColor().a = 0f;
        if (listener != null) {
            listener.onClosed();
        }
    }

    @Override
    public void onSelect(int mode) {
        // A mode outside the three constants matches no branch and changes nothing.
        if (FormatSwitch.Mode.MP3 == mode) {
            reset();
            card.background.setDrawable(card.paperDrawable);
            card.icon.setVisible(true);
            card.label.setVisible(true);
            card.label.setText(".MP3");
            card.open = false;
        } else if (FormatSwitch.Mode.MIDI == mode) {
            reset();
            card.background.setDrawable(card.paperDrawable);
            card.icon.setVisible(true);
            card.label.setVisible(true);
            card.label.setText(".MIDI");
            card.open = false;
        } else if (FormatSwitch.Mode.NONE == mode) {
            // With no cover drawable, the current drawable stays.
            if (card.coverDrawable != null) {
                card.background.setDrawable(card.coverDrawable);
            }
            card.icon.setVisible(false);
            card.label.setVisible(false);
            // There is no reset here, so the card keeps its size; only the next tap on it enlarges
            // it.
            card.open = true;
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public Group getCard() {
        return card;
    }

    public interface Listener {
        void onOpened();

        void onClosed();
    }

    static final class Card extends Group {
        Image background;
        Image icon;
        ShadedLabel label;

        boolean open;
        Drawable paperDrawable;
        Drawable coverDrawable;

        Card(DialogStyle style) {
            background = new Image(style.paperDrawable);
            icon = new Image(style.iconDrawable);
            label = new ShadedLabel(".MP3", new ShadedLabel.ShadedLabelStyle(style.font, Color.valueOf("f0efec")));
            background.setSize(260f, 346f);
            icon.setPosition((background.getWidth() - icon.getWidth()) * 0.5f, (background.getHeight() - icon.getHeight()) * 0.5f);
            label.setPosition(icon.getX() + 16f, icon.getY() + 43f);
            addActor(background);
            addActor(icon);
            addActor(label);

            paperDrawable = style.paperDrawable;
            coverDrawable = style.coverDrawable;
        }

        /**
         * Only the background image moves and resizes, over 0.2 s; icon and label stay put.
         * Clearing first lets a new call take over from the current size and position.
         */
        final void animateTo(float w, float h, float x, float y) {
            background.clearActions();
            background.addAction(Actions.parallel(
                    Actions.moveTo(x, y, 0.2f, INTERPOLATION),
                    Actions.sizeTo(w, h, 0.2f, INTERPOLATION)
            ));
        }
    }

    public static final class DialogStyle {
        public Drawable coverDrawable;
        public Drawable paperDrawable;
        public Drawable backgroundDrawable;
        public Drawable closeDrawable;
        public Drawable iconDrawable;
        public BitmapFont font;
    }
}
