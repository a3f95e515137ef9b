// Stand-in for the Fyber mediation SDK's adapter base of the startAdapter/getConfig generation (the
// SDK is served by no registry). The host starts the adapter with its network's settings and takes
// its ad formats from either set of getters (the SDK versions named them differently).
package com.fyber.mediation;

import android.app.Activity;

import com.fyber.ads.banners.mediation.BannerMediationAdapter;
import com.fyber.ads.interstitials.mediation.InterstitialMediationAdapter;
import com.fyber.ads.videos.mediation.RewardedVideoMediationAdapter;

import java.util.Map;

public abstract class BaseMediationAdapter {

    public abstract boolean startAdapter(Activity activity, Map<String, Object> configs);

    public abstract String getName();

    public abstract String getVersion();

    public RewardedVideoMediationAdapter getVideoMediationAdapter() {
        return null;
    }

    public InterstitialMediationAdapter getInterstitialMediationAdapter() {
        return null;
    }

    public BannerMediationAdapter getBannerMediationAdapter() {
        return null;
    }

    public RewardedVideoMediationAdapter<? extends BaseMediationAdapter> getRewardedVideoAdapter() {
        return null;
    }

    public InterstitialMediationAdapter<? extends BaseMediationAdapter> getInterstitialAdapter() {
        return null;
    }

    public BannerMediationAdapter<? extends BaseMediationAdapter> getBannerAdapter() {
        return null;
    }

    /** The setting under key when it has the given type, else null. */
    public static <T> T getConfig(Map<String, Object> configs, String key, Class<T> type) {
        Object value = configs == null ? null : configs.get(key);
        return type.isInstance(value) ? type.cast(value) : null;
    }

    public static <T> T getParameter(Map<String, Object> configs, String key, Class<T> type) {
        return getConfig(configs, key, type);
    }

    public <T> T getConfigOrDefault(Map<String, Object> configs, String key, T defaultValue, Class<T> type) {
        T value = getConfig(configs, key, type);
        return value != null ? value : defaultValue;
    }

    /** Called before the adapter builds its video adapter; the stand-in has nothing to set up. */
    protected void prepareVideoAdapter() {
    }
}
