/*
 * Puts libGDX's graphics size into an Android Point, with the width in x and the height in y.
 */
package com.dradario.g.util;

import android.graphics.Point;

import com.badlogic.gdx.Gdx;

public final class AppUtils {

    /**
     * @return the size of the game's screen in pixels
     */
    public static Point getScreenSize() {
        return new Point(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

}
