// Stand-in for the Fyber mediation SDK's banner base (the SDK is served by no registry). The host
// calls requestBanner; what the adapter and its banner report back is logged and kept in
// getEvents(), the loaded banner in getLoadedBanner().
package com.fyber.ads.banners.mediation;

import android.content.Context;

import com.fyber.ads.banners.BannerSize;
import com.fyber.utils.FyberLogger;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBanner<A> {

    private final List<String> events = new ArrayList<>();
    BannerWrapper loadedBanner;

    public abstract boolean requestBanner(Context context, List<BannerSize> sizes);

    public final List<String> getEvents() {
        return events;
    }

    public final BannerWrapper getLoadedBanner() {
        return loadedBanner;
    }

    void report(String event) {
        events.add(event);
        FyberLogger.info(getClass().getSimpleName(), event);
    }
}
