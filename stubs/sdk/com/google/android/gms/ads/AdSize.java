// Stand-in for Google Mobile Ads' AdSize, written from this app's callers; not the SDK itself.
// Sizes in dp; a width of -1 fills the parent's width.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);
    /**
     * SMART_BANNER's height is fixed at 50 dp in this stub, unlike Google Mobile Ads, which gives
     * it an automatic height (-2) chosen from the screen.
     */
    public static final AdSize SMART_BANNER = new AdSize(-1, 50);

    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
