/*
 * Helper that scales pixel sizes.
 */
package com.dradario.common.display;

/**
 * Scales sizes given against a reference screen length onto the real one.
 */
public final class DimensionUtils {

    /**
     * @return {@code value} scaled by {@code screenSize / referenceSize}, rounded to pixels
     */
    public static int scale(float value, int screenSize, float referenceSize) {
        // E.g. a value of 100 against reference 640 on a 1080 screen gives 100 * 1080 / 640 =
        // 168.75, which rounds to 169.
        return Math.round(value * screenSize / referenceSize);
    }

}
