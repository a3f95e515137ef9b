/*
 * Lookup table from a banner size type to a switch case number.
 */
package com.dradario.android.advt.admob;

/**
 * Maps an AdSizes type (index type - 1) to AdMobBanner's size case.
 */
final class SizeSwitchMap {
    static final int[] CASES = {1, 2};

    private SizeSwitchMap() {
    }
}
