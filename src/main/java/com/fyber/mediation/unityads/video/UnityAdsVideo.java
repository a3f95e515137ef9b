/*
 * Serves rewarded videos through the UnityAds SDK, using a placement id that the main adapter sets
 * once at startup. Availability checks turn UnityAds.isReady into validation results, and a start
 * shows the placement. The SDK's start and finish callbacks for that placement become started,
 * completed, closed or error events.
 */
package com.fyber.mediation.unityads.video;

import android.app.Activity;

import com.fyber.ads.videos.mediation.RewardedVideoMediationAdapter;
import com.fyber.ads.videos.mediation.VideoValidationResult;
import com.fyber.mediation.unityads.UnityAdsAdapter;
import com.fyber.utils.FyberLogger;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAds.FinishState;
import com.unity3d.ads.UnityAds.UnityAdsError;

public class UnityAdsVideo extends RewardedVideoMediationAdapter<UnityAdsAdapter> implements IUnityAdsListener {

	private static final String TAG = UnityAdsVideo.class.getSimpleName();

	/**
	 * Set through setPlacementId before any check, and compared with the ids in SDK callbacks.
	 */
	private String placementId;

	public UnityAdsVideo(UnityAdsAdapter adapter) {
		super(adapter);
	}

	@Override
	public final void checkForVideos() {
		try {
			// Unlike the interstitial, an IllegalStateException here is reported as no video
			// available.
			if (UnityAds.isReady(placementId)) {
				sendValidationEvent(VideoValidationResult.Success);
			} else {
				sendValidationEvent(VideoValidationResult.NoVideoAvailable);
			}
		} catch(IllegalStateException e) {
			FyberLogger.error(TAG, e.getMessage());
			sendValidationEvent(VideoValidationResult.NoVideoAvailable);
		}
	}

	@Override
	public final void startVideo(Activity activity) {
		// Readiness is checked again at show time, and a placement that is no longer ready reports
		// a video error.
		if (UnityAds.isReady(placementId)) {
			UnityAds.show(activity, placementId);
		} else {
			videoError();
		}
	}

	public final void setPlacementId(String zoneId) {
		this.placementId = zoneId;
	}

	@Override
	public void onUnityAdsReady(String id) {
		if (id.equals(placementId)) {
			// Empty
		}
	}

	@Override
	public void onUnityAdsStart(String id) {
		if (id.equals(placementId)) {
			videoStarted();
		}
	}

	@Override
	public void onUnityAdsFinish(String id, FinishState state) {
		if (id.equals(placementId)) {
			// Only a completed view reports completion, and it does so before the close event,
			// while a skipped view only closes.
			switch (state) {
			case SKIPPED:
				videoClosed();
				break;
			case COMPLETED:
				videoCompleted();
				
				videoClosed();
				break;
			case ERROR:
				videoError();
				break;
			}
		}
	}

	@Override
	public void onUnityAdsError(UnityAdsError error, String id) {
		// SDK errors are only logged and do not end the video.
		if (id.equals(placementId)) {
			FyberLogger.error(TAG, "UnityAds error: " + id);
		}
	}
}
