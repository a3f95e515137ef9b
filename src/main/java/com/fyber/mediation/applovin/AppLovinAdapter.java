/*
 * Adapts AppLovin rewarded video to the mediation layer. The only format is rewarded video, and it
 * is built in start from the activity and the host's custom user id.
 */
package com.fyber.mediation.applovin;

import android.app.Activity;

import com.fyber.ads.banners.mediation.BaseBanner;
import com.fyber.ads.interstitials.mediation.BaseInterstitial;
import com.fyber.ads.videos.mediation.BaseRewardedVideo;
import com.fyber.mediation.MediationAdapter;
import com.fyber.mediation.applovin.video.AppLovinRewardedVideo;

import java.util.Map;

/**
 * AppLovin rewarded video for the host's user id.
 */
public class AppLovinAdapter extends MediationAdapter {

    private AppLovinRewardedVideo rewardedVideo;

    @Override
    public final boolean start(Activity activity, Map<String, Object> settings) {
        // The settings are ignored and start always reports success. The user id is read once,
        // when start runs.
        rewardedVideo = new AppLovinRewardedVideo(this, activity, getCustomId());
        return true;
    }

    @Override
    public final String getName() {
        return "AppLovin";
    }

    @Override
    public final String getVersion() {
        return "1.0";
    }

    @Override
    public final BaseRewardedVideo getRewardedVideo() {
        // This is null until start has run.
        return rewardedVideo;
    }

    @Override
    public final BaseInterstitial getInterstitial() {
        // Null here, and from getBanner, means this adapter supplies no interstitials and no
        // banners.
        return null;
    }

    @Override
    public final BaseBanner<AppLovinAdapter> getBanner() {
        return null;
    }
}
