// Stand-in for the Fyber mediation SDK's banner adapter base (the SDK is served by no registry). A
// request runs loadBanner; the adapter reports the loaded banner (a BannerWrapper, which then
// reports its own events here) or an error.
package com.fyber.ads.banners.mediation;

import android.content.Context;

import com.fyber.ads.banners.BannerSize;

import java.util.List;

public abstract class BannerMediationAdapter<A> extends BaseBanner<A> {

    public BannerMediationAdapter(A adapter) {
    }

    @Override
    public final boolean requestBanner(Context context, List<BannerSize> sizes) {
        return loadBanner(context, sizes);
    }

    protected abstract boolean loadBanner(Context context, List<BannerSize> sizes);

    protected void notifyBannerError(String message) {
        report("error: " + message);
    }

    protected void notifyBannerLoaded(BannerWrapper banner) {
        loadedBanner = banner;
        banner.owner = this;
        report("loaded");
    }
}
