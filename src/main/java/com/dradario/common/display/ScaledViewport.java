/*
 * Viewport that fixes the world height at the design height and derives the world width from the
 * screen's aspect ratio.
 */
package com.dradario.common.display;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.utils.viewport.Viewport;

/**
 * Viewport for a design size (such as 1136 x 640) scaled to the screen height. The design stays
 * centred; a screen narrower than the design crops its sides, a wider one shows more at the sides.
 * {@link #getSideInset()} tells how far the visible edges lie inside the design's edges.
 */
public class ScaledViewport extends Viewport {

    private final float designWidth;
    private final float designHeight;

    public ScaledViewport(float designWidth, float designHeight) {
        this.designWidth = designWidth;
        this.designHeight = designHeight;
        setWorldSize(designWidth, designHeight);
        setCamera(new OrthographicCamera());
    }

    @Override
    public void update(int screenWidth, int screenHeight, boolean centerCamera) {
        // E.g. a 1136 x 640 design on a 1920 x 1080 screen gives a width of 1920 * 640 / 1080 ≈
        // 1137.8. getSideInset then returns about -0.9, a sliver more than the design.
        setWorldSize(screenWidth * designHeight / screenHeight, designHeight);
        setScreenBounds(0, 0, screenWidth, screenHeight);
        if (centerCamera) {
            // The camera is centred on the middle of the design, not of the world, so the design
            // stays centred whatever world width results.
            getCamera().position.set(designWidth / 2, designHeight / 2, 0);
        }
        // false, because the camera was already placed above and apply must not recentre it.
        apply(false);
    }

    /**
     * @return world units between the design's side edges and the visible ones; negative when the
     * screen shows more than the design
     */
    public float getSideInset() {
        return (designWidth - getWorldWidth()) / 2;
    }

}
