/*
 * A slide item whose body carries a header image, four toggle icons and a blinking indicator. All
 * of them are placed down from the top of the body, so they follow it when applyOffset changes its
 * height. The indicator is hidden while the handle is slid in and shown again when it slides out.
 * Its blinking is driven separately through showOn, showOff and stopBlink.
 */
package com.dradario.piano.ui.header.slider;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dradario.e.a.widget.ToggleImage;

public final class ToggleItem extends SlideItem {

    private final Image header;

    private final ToggleImage topIcon;

    private final ToggleImage leftIcon;

    private final ToggleImage rightIcon;

    private final ToggleImage bottomIcon;

    public final BlinkIcon blinkIcon;

    public ToggleItem(ToggleItemConfig config) {
        super(config);

        header = config.header;

        topIcon = config.topIcon;

        leftIcon = config.leftIcon;

        rightIcon = config.rightIcon;

        bottomIcon = config.bottomIcon;

        blinkIcon = config.blinkIcon;

        body.setScale(1);
        // Every part is taken from the config before this call because the override positions all
        // of them.
        applyOffset(0);

        addActor(header);
        addActor(topIcon);
        addActor(leftIcon);
        addActor(rightIcon);
        addActor(bottomIcon);
        addActor(blinkIcon);

        // Starts with the indicator transparent and no blink running.
        blinkIcon.stopBlink();
    }

    @Override
    public void slideIn() {
        super.slideIn();
        blinkIcon.setVisible(false);
    }

    @Override
    public void slideOut() {
        super.slideOut();
        blinkIcon.setVisible(true);
    }

    @Override
    public void applyOffset(int offset) {
        super.applyOffset(offset);

        final float height = body.getHeight();
        // Positions count down from the body's top; a 600-high body and an 80-high top icon give y
        // = 600 − 40 − 48 = 512.
        final float top = height - topIcon.getHeight() * 0.5f - 48;
        final float bottom = height - header.getHeight() * 0.5f - 48;
        // The left, right and bottom icons share one row, placed 108 units plus the left icon's
        // height below the top.
        final float middle = height - leftIcon.getHeight() - 108;
        header.setPosition(62, bottom);
        topIcon.setPosition(92, top);
        leftIcon.setPosition(20, middle);
        rightIcon.setPosition(151, middle);
        bottomIcon.setPosition(281, middle);
        // The handle's top ends 4 units below the body's midpoint, and the indicator sits 73 units
        // above the handle's bottom at x −39, left of the body.
        handle.setPosition(handle.getX(), height * 0.5f - handle.getHeight() - 4);
        blinkIcon.setPosition(-39, handle.getY() + 73);
    }

    public static final class ToggleItemConfig extends SlideItem.SlideItemConfig {

        public Image header;

        public BlinkIcon blinkIcon;

        public ToggleImage topIcon;

        public ToggleImage leftIcon;

        public ToggleImage rightIcon;

        public ToggleImage bottomIcon;
    }

    /**
     * An image that flashes one of two drawables; its size is fixed from the on texture at
     * construction and both drawables are stretched to it.
     */
    public static final class BlinkIcon extends Image {

        private final Drawable onDrawable;

        private final Drawable offDrawable;

        public BlinkIcon(TextureRegion onTexture, TextureRegion offTexture) {
            onDrawable = new TextureRegionDrawable(onTexture);
            offDrawable = new TextureRegionDrawable(offTexture);

            setDrawable(onDrawable);
            setScaling(Scaling.stretch);
            setAlign(Align.center);
            setSize(getPrefWidth(), getPrefHeight());
        }

        public void showOn() {
            blink(onDrawable);
        }

        public void showOff() {
            blink(offDrawable);
        }

        public void stopBlink() {
            clearActions();
            // Alpha 0 hides it without changing visibility, so the setVisible(true) in slideOut
            // still leaves it unseen until a blink starts.
            getColor().a = 0;
        }

        private void blink(Drawable drawable) {
            // Clearing actions and zeroing alpha first means switching between on and off restarts
            // the cycle from transparent instead of running two loops.
            clearActions();
            getColor().a = 0;
            setVisible(true);
            setDrawable(drawable);
            // Each cycle lasts 0.7 s: 0.05 s up to full alpha, 0.3 s held, 0.05 s down and 0.3 s
            // off, repeated until the next blink or stopBlink clears it.
            addAction(Actions.forever(Actions.sequence(
                    Actions.alpha(1, 0.05f),
                    Actions.delay(0.3f),
                    Actions.alpha(0, 0.05f),
                    Actions.delay(0.3f)))
            );
        }
    }

}
