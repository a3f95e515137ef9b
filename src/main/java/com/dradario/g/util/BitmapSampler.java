/*
 * Computes BitmapFactory's inSampleSize for decoding a large image down to a required size.
 */
package com.dradario.g.util;

import android.graphics.BitmapFactory;

public final class BitmapSampler {

    /**
     * @return the largest power of two to sample the image whose bounds {@code options} holds
     * down by, keeping both sides at least {@code reqWidth} x {@code reqHeight}
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // E.g. a 4000 x 3000 image for a 1000 x 700 request: sample size 2 gives 2000 x 1500 and 4
        // gives 1000 x 750, both large enough, but 8 gives 500 wide, so the result is 4.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth
                && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

}
