// Stand-in for the Fyber SDK's BannerSize (the SDK is served by no registry): a banner's width and
// height in dp, as the host asks for it.
package com.fyber.ads.banners;

public final class BannerSize {

    public static final BannerSize STANDARD = new BannerSize(320, 50);

    private final int width;
    private final int height;

    public BannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BannerSize && ((BannerSize) o).width == width && ((BannerSize) o).height == height;
    }

    @Override
    public int hashCode() {
        return width * 31 + height;
    }
}
