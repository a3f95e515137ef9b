// Stand-in for the Fyber mediation SDK's adapter base of the start/getParam generation (the SDK is
// served by no registry). The mediation host starts an adapter with its network's settings and then
// takes its ad formats from the getters.
package com.fyber.mediation;

import android.app.Activity;

import com.fyber.ads.banners.mediation.BaseBanner;
import com.fyber.ads.interstitials.mediation.BaseInterstitial;
import com.fyber.ads.videos.mediation.BaseRewardedVideo;

import java.util.Map;

public abstract class MediationAdapter {

    private static String customId;

    public abstract boolean start(Activity activity, Map<String, Object> settings);

    public abstract String getName();

    public abstract String getVersion();

    public abstract BaseRewardedVideo getRewardedVideo();

    public abstract BaseInterstitial getInterstitial();

    public abstract BaseBanner<?> getBanner();

    /** The user id the host gave the SDK; networks get it as their custom id. */
    public static void setCustomId(String id) {
        customId = id;
    }

    protected String getCustomId() {
        return customId;
    }

    /** The setting under key when it has the given type, else null. */
    protected <T> T getParam(Map<String, Object> settings, String key, Class<T> type) {
        return getParam(settings, key, null, type);
    }

    protected <T> T getParam(Map<String, Object> settings, String key, T defaultValue, Class<T> type) {
        Object value = settings == null ? null : settings.get(key);
        return type.isInstance(value) ? type.cast(value) : defaultValue;
    }
}
