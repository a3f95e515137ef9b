/*
 * Integer constants naming the two banner size types, in a class that cannot be instantiated.
 */
package com.dradario.android.advt;

/**
 * Banner size types, numbered from 1 as AdMobBanner expects.
 */
public final class AdSizes {
    public static final int SMALL = 1;
    public static final int LARGE = 2;

    private AdSizes() {
    }
}
