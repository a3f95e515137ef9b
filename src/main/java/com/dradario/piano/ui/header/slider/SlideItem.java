/*
 * Base for panels made of a body image plus a handle image hanging off the body's left edge, moved
 * horizontally by TransitionGroup's show and hide animations. Releasing a touch that began on the
 * handle toggles the panel. applyOffset shortens the body from the height it had at construction,
 * and subclasses extend it to lay out their own contents. getHeight reports the body's current
 * height, so anything reading the group's height follows those changes.
 */
package com.dradario.piano.ui.header.slider;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.dradario.ui.transition.TransitionGroup;

public abstract class SlideItem extends TransitionGroup {

    /**
     * The body size is captured once at construction and every offset is measured from it, so
     * offsets do not add up.
     */
    protected final Vector2 size;
    protected final Image body;
    protected final Image handle;

    public SlideItem(SlideItemConfig config) {
        size = new Vector2(config.body.getWidth(), config.body.getHeight());
        body = config.body;
        handle = config.handle;
        // touchDown must return true for this listener to receive touchUp; the toggle then fires
        // on release even if the finger has left the handle.
        handle.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                toggle(true);
            }
        });
        // The handle sits wholly to the left of the group's origin, beside the body.
        handle.setX(-handle.getWidth());
        addActor(handle);
        addActor(body);
        setShown(true);
        show(false);
    }

    @Override
    protected final Action createHideAction() {
        // Slides the group over 0.3 s so the body's right edge lands at x 1136.
        return Actions.moveTo(1136 - body.getWidth(), 0, 0.3f, Interpolation.swingIn);
    }

    @Override
    protected final Action createShowAction() {
        // Moves the group to x 1136, leaving only the handle, at negative x, to the left of that
        // line.
        return Actions.moveTo(1136, 0, 0.3f, Interpolation.swingOut);
    }

    @Override
    protected final void setAnimating(boolean animating) {
        super.setAnimating(animating);
        if (!animating) {
            // Once a show or hide finishes, any actions still on the group are removed.
            clearActions();
        }
    }

    @Override
    public float getWidth() {
        return super.getWidth();
    }

    @Override
    public float getHeight() {
        return body.getHeight();
    }

    public void applyOffset(int offset) {
        float newH = size.y - offset;
        // Example: with an original height of 600, offset 100 sets the body to 500 and offset 0
        // restores 600.
        if (newH != getHeight()) {
            body.setHeight(newH);
        }
    }

    public void slideIn() {
        // Clearing first stops a quick in/out pair from leaving two moves running; each move takes
        // 0.05 s and keeps the handle's current y.
        handle.clearActions();
        handle.addAction(Actions.moveTo(0, handle.getY(), 0.05f));
    }

    public void slideOut() {
        handle.clearActions();
        handle.addAction(Actions.moveTo(-handle.getWidth(), handle.getY(), 0.05f));
    }

    public static class SlideItemConfig {

        public Image body;

        public Image handle;

    }

    /**
     * Empty callbacks, so listeners override only the transition events they need.
     */
    public static abstract class SlideAdapter implements TransitionListener {

        @Override
        public void onHide(boolean animated) {
        }

        @Override
        public void onShow(boolean animated) {
        }

        @Override
        public void onShown() {
        }

        @Override
        public void onHidden() {
        }

    }

}
