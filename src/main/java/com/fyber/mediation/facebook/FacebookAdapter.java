/*
 * Adapts Facebook Audience Network banners to the mediation layer. Banners are the only format,
 * built in startAdapter from the full settings map.
 */
package com.fyber.mediation.facebook;

import android.app.Activity;

import com.fyber.ads.banners.mediation.BannerMediationAdapter;
import com.fyber.mediation.BaseMediationAdapter;

import java.util.Map;

/**
 * Facebook Audience Network banners; the setting "bannerPlacementId" names the placement.
 */
public class FacebookAdapter extends BaseMediationAdapter {

    private FacebookBanner banner;

    @Override
    public final boolean startAdapter(Activity activity, Map<String, Object> configs) {
        // The whole map goes to the banner, which picks its own keys. startAdapter always returns
        // true, even if the placement is missing.
        banner = new FacebookBanner(this, configs);
        return true;
    }

    @Override
    public final String getName() {
        return "FacebookAudienceNetwork";
    }

    @Override
    public final String getVersion() {
        return "1.0";
    }

    @Override
    public final BannerMediationAdapter<FacebookAdapter> getBannerMediationAdapter() {
        // This is null until startAdapter has run.
        return banner;
    }
}
