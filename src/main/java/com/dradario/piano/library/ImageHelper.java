/*
 * Reuses an existing Image by swapping its drawable, or creates a new one when given null, so
 * callers should keep the returned Image.
 */
package com.dradario.piano.library;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.dradario.graphics.effects.scene.ActorUtils;

public final class ImageHelper extends ActorUtils {
    public static Image applyDrawable(Image image, Drawable drawable) {
        if (image != null) {
            image.setDrawable(drawable);
        } else {
            image = new Image(drawable);
        }

        return image;
    }
}
