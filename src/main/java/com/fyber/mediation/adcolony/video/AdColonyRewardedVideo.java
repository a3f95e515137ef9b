/*
 * Wraps AdColony's V4VC rewarded video ads in the base rewarded-video contract and rotates through
 * a list of zone ids. loadVideo builds an ad for the first zone not yet marked unavailable, then
 * reports Success only if the availability flag and the ad's readiness are both true. The AdColony
 * callbacks report shown, finished or dismissed, grant the reward on a successful V4VC result, and
 * then build the next zone's ad. On construction the instance registers itself as the V4VC
 * listener.
 */
package com.fyber.mediation.adcolony.video;

import android.app.Activity;

import com.fyber.ads.videos.mediation.BaseRewardedVideo;
import com.fyber.ads.videos.mediation.VideoResult;
import com.fyber.mediation.adcolony.AdColonyAdapter;
import com.fyber.utils.FyberLogger;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;

import java.util.ArrayList;
import java.util.List;

public final class AdColonyRewardedVideo extends BaseRewardedVideo<AdColonyAdapter> implements AdColonyAdListener,AdColonyV4VCListener {

	private List<String> zoneIds;
    /**
     * Holds the zones marked unavailable by updateAvailability, with no duplicates; requestAd
     * skips them.
     */
    private List<String> shownZoneIds;
	private Boolean rewardOnComplete;
	private boolean available = false;
    private AdColonyV4VCAd rewardedAd;
	public AdColonyRewardedVideo(AdColonyAdapter mediationAdapter, List<String> zoneIds, boolean rewardOnComplete) {
		super(mediationAdapter);
		AdColony.addV4VCListener(this);
		this.rewardOnComplete = rewardOnComplete;
		this.zoneIds = zoneIds;
        this.shownZoneIds = new ArrayList<String>();
	}

	@Override
	public final void loadVideo() {
        requestAd();
		// available is one flag holding the last value given to updateAvailability, for whichever
		// zone that was.
		if(available && rewardedAd.isReady()) {
			reportResult(VideoResult.Success);
            rewardedAd.c(rewardOnComplete);
		} else {
            // With the ad dropped, a later showVideo reports finished instead of playing.
            rewardedAd = null;
			reportResult(VideoResult.NoVideoAvailable);
		}
	}

	@Override
	public final void showVideo(Activity context) {
		if (this.rewardedAd != null) {
			this.rewardedAd.show();
			// rewardOnComplete picks where "shown" is reported: here at show time when true,
			// otherwise in onAdColonyAdStarted().
			if (rewardOnComplete) {
				this.notifyShown();
			}
		} else {
			this.notifyFinished();
		}
	}

	@Override
	public final void onAdColonyV4VCReward(AdColonyV4VCReward adColonyV4VCReward) {
		if(adColonyV4VCReward.success()) {
			grantReward();
		}
	}

	@Override
	public final void onAdColonyAdAttemptFinished(AdColonyAd adColonyAd) {
        if (adColonyAd.b()) {
            this.notifyFinished();
        } else {
            this.notifyDismissed();
        }
        this.rewardedAd = null;
        // Builds a fresh ad for the next zone; loadVideo rebuilds one again before it checks
        // readiness.
        requestAd();
	}

	@Override
	public final void onAdColonyAdStarted(AdColonyAd adColonyAd) {
		if(!rewardOnComplete) {
			this.notifyShown();
		}
	}

    private void requestAd() {
        // Example: zones [A, B] with shown [A] picks B; once shown holds two entries it is cleared
        // and A is picked again; with no zones configured both sizes are 0 and zoneId stays null.
        if (this.shownZoneIds.size() == this.zoneIds.size()) {
            this.shownZoneIds.clear();
        }
        String zoneId = null;
        for (String zId : this.zoneIds) {
            if(!this.shownZoneIds.contains(zId)) {
                zoneId = zId;
                break;
            }
        }
        FyberLogger.debug(this.getClass().getSimpleName(), "Got zone id for rewarded video: " + zoneId);
        rewardedAd = new AdColonyV4VCAd(zoneId).withListener(this);
    }

	/**
	 * The flag feeds the next loadVideo check, and an unavailable zone is recorded once so
	 * requestAd moves past it.
	 */
	public final void updateAvailability(boolean available, String zoneId) {
		this.available = available;
		if(!available) {
			FyberLogger.warn(getTag(), "Video is not available");
			// If this zone id isn't available, try with another one
            if (!shownZoneIds.contains(zoneId)) {
                shownZoneIds.add(zoneId);
            }
		}
	}
}
