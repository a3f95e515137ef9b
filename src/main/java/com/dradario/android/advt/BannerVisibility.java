/*
 * Holds the banner's default visibility, the Android View.VISIBLE constant.
 */
package com.dradario.android.advt;

import android.view.View;

public final class BannerVisibility {
    public static final int DEFAULT = View.VISIBLE;

    private BannerVisibility() {
    }
}
