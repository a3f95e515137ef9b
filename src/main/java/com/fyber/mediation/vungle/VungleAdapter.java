/*
 * Starts the Vungle SDK and exposes one rewarded-video adapter. The adapter is registered as the
 * SDK's event listener before init, so it receives every event init may cause.
 */
package com.fyber.mediation.vungle;

import android.app.Activity;

import com.fyber.ads.videos.mediation.RewardedVideoMediationAdapter;
import com.fyber.mediation.BaseMediationAdapter;
import com.fyber.mediation.vungle.video.VungleRewardedVideo;
import com.fyber.utils.StringUtils;
import com.vungle.publisher.VunglePub;

import java.util.Map;

/**
 * Vungle rewarded video; the setting "app.id" names the Vungle app. The video adapter is the SDK's
 * event listener.
 */
public final class VungleAdapter extends BaseMediationAdapter {

    private VungleRewardedVideo video;

    @Override
    public final boolean startAdapter(Activity activity, Map<String, Object> configs) {
        String appId = getConfig(configs, "app.id", String.class);
        // Without an app id, no video is created, the SDK is neither registered nor initialised,
        // and getVideoMediationAdapter returns null.
        if (StringUtils.isNullOrEmpty(appId)) {
            return false;
        }
        video = new VungleRewardedVideo(this);
        // Listeners are set before init, so events fired during or right after initialisation are
        // not missed.
        VunglePub.getInstance().setEventListeners(video);
        VunglePub.getInstance().init(activity, appId);
        return true;
    }

    @Override
    public final String getName() {
        return "Vungle";
    }

    @Override
    public final String getVersion() {
        return "1.0";
    }

    @Override
    public final RewardedVideoMediationAdapter getVideoMediationAdapter() {
        // This is null if startAdapter failed or has not run.
        return video;
    }
}
