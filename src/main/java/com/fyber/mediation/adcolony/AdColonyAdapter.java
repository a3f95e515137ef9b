/*
 * Adapts AdColony rewarded video to the mediation layer. start reads the settings, builds the
 * video for the listed zones, subscribes it to the SDK's availability changes and then configures
 * the SDK. This adapter offers no interstitial and no banner.
 */
package com.fyber.mediation.adcolony;

import android.app.Activity;

import com.fyber.ads.banners.mediation.BaseBanner;
import com.fyber.ads.interstitials.mediation.BaseInterstitial;
import com.fyber.ads.videos.mediation.BaseRewardedVideo;
import com.fyber.mediation.MediationAdapter;
import com.fyber.mediation.adcolony.video.AdColonyRewardedVideo;
import com.fyber.utils.FyberLogger;
import com.fyber.utils.StringUtils;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;

import java.util.Arrays;
import java.util.Map;

/**
 * AdColony rewarded video. Settings: AppId, ZoneIds (comma separated) and RewardOnComplete
 * (default true). The SDK's zone availability reaches the video through updateAvailability.
 */
public class AdColonyAdapter extends MediationAdapter {

    public static final String TAG = AdColonyAdapter.class.getSimpleName();

    private AdColonyRewardedVideo rewardedVideo;

    @Override
    public final boolean start(Activity activity, Map<String, Object> settings) {
        String appId = getParam(settings, "AppId", String.class);
        String zoneIds = getParam(settings, "ZoneIds", String.class);
        // When either value is missing or empty, no video is created and getRewardedVideo keeps
        // returning null.
        if (StringUtils.isEmpty(appId) || StringUtils.isEmpty(zoneIds)) {
            FyberLogger.debug(TAG, "AdColony App ID or zone ids are missing. Adapter won't start.");
            return false;
        }
        // Split only on commas with no trimming, so "a, b" yields the zones "a" and " b".
        String[] zones = zoneIds.split(",");
        rewardedVideo = new AdColonyRewardedVideo(this, Arrays.asList(zones),
                getParam(settings, "RewardOnComplete", true, Boolean.class));
        // The listener is registered before configure, so availability changes the SDK reports
        // from then on reach the video.
        AdColony.addAdAvailabilityListener(new AdColonyAdAvailabilityListener() {
            @Override
            public void onAdColonyAdAvailabilityChange(boolean available, String zoneId) {
                // The field is read when the callback fires, so the callback uses whichever video
                // the latest start stored.
                rewardedVideo.updateAvailability(available, zoneId);
            }
        });
        AdColony.configure(activity, appId, zones);
        return true;
    }

    @Override
    public final String getName() {
        return "AdColony";
    }

    @Override
    public final String getVersion() {
        return "1.0";
    }

    @Override
    public final BaseRewardedVideo getRewardedVideo() {
        // This is null until start has succeeded.
        return rewardedVideo;
    }

    @Override
    public final BaseInterstitial getInterstitial() {
        // Null means this adapter supplies no interstitials.
        return null;
    }

    @Override
    public final BaseBanner<AdColonyAdapter> getBanner() {
        // Null means this adapter supplies no banners.
        return null;
    }
}
