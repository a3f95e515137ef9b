/*
 * Wraps an AppLovin incentivized interstitial as a rewarded video, and passes this object to show
 * as its reward, display and playback listener. The constructor preloads an ad, and loadVideo
 * reports whether one is ready and clears the per-view flags. When the ad is hidden, the reward is
 * granted only if the reward was verified and the video was fully watched. The next ad is then
 * preloaded and dismissal is reported.
 */
package com.fyber.mediation.applovin.video;

import android.app.Activity;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.fyber.ads.videos.mediation.BaseRewardedVideo;
import com.fyber.ads.videos.mediation.VideoResult;
import com.fyber.mediation.applovin.AppLovinAdapter;

import java.util.Map;

public final class AppLovinRewardedVideo extends BaseRewardedVideo<AppLovinAdapter> implements AppLovinAdDisplayListener, AppLovinAdRewardListener, AppLovinAdVideoPlaybackListener {

    /**
     * Set only by userRewardVerified; over-quota, rejection and failed validation all clear it.
     */
    private boolean rewardGranted = false;
    private boolean videoCompleted = false;
    private AppLovinIncentivizedInterstitial interstitial;

    public AppLovinRewardedVideo(AppLovinAdapter mediationAdapter, Activity context, String userIdentifier) {
        super(mediationAdapter);
        this.interstitial = AppLovinIncentivizedInterstitial.create(context);
        this.interstitial.setUserIdentifier(userIdentifier);
        this.interstitial.preload(null);
    }

    @Override
    public final void loadVideo() {
        this.reportResult(interstitial.isAdReadyToDisplay() ? VideoResult.Success : VideoResult.NoVideoAvailable);
        this.rewardGranted = false;
        this.videoCompleted = false;
    }

    @Override
    public final void showVideo(Activity context) {
        // If no ad is ready, nothing is played and no callback is reported.
        if (this.interstitial.isAdReadyToDisplay()) {
            this.interstitial.show(context, this, this, this);
            this.notifyShown();
        }
    }

    @Override
    public final void userOverQuota(AppLovinAd appLovinAd, Map map) {
        this.rewardGranted = false;
    }

    @Override
    public final void userRewardRejected(AppLovinAd appLovinAd, Map map) {
        this.rewardGranted = false;
    }

    @Override
    public final void userRewardVerified(AppLovinAd appLovinAd, Map map) {
        this.rewardGranted = true;
    }

    @Override
    public final void validationRequestFailed(AppLovinAd appLovinAd, int errorCode) {
        this.rewardGranted = false;
    }

    @Override
    public final void userDeclinedToViewAd(AppLovinAd appLovinAd) {
        this.notifyDismissed();
    }

    @Override
    public final void videoPlaybackBegan(AppLovinAd appLovinAd) {

    }

    @Override
    public final void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
        this.videoCompleted = fullyWatched;
    }

    @Override
    public final void adDisplayed(AppLovinAd appLovinAd) {

    }

    @Override
    public final void adHidden(AppLovinAd appLovinAd) {
        // Example: a verified reward with fullyWatched false after half the video gives nothing;
        // with both true the reward is granted once, since both flags are reset just below.
        if(this.rewardGranted && this.videoCompleted) {
            this.grantReward();
        }
        this.rewardGranted = false;
        this.videoCompleted = false;
        // Starts loading the next ad so a later loadVideo can report Success.
        this.interstitial.preload(null);
        this.notifyDismissed();
    }
}
