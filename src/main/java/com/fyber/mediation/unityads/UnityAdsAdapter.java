/*
 * Checks the startup configuration, creates the interstitial sub-adapter and, only when a rewarded
 * zone is configured, the rewarded-video sub-adapter, then initializes the UnityAds SDK with this
 * object as its one listener. Every SDK callback then arrives here and is passed on to each
 * registered sub-adapter, and each sub-adapter reacts only to events for its own placement id. The
 * listener list is filled before UnityAds.initialize is called, so callbacks that follow
 * initialization reach the sub-adapters.
 */
package com.fyber.mediation.unityads;

import android.app.Activity;

import com.fyber.FyberConfig;
import com.fyber.mediation.BaseMediationAdapter;
import com.fyber.mediation.annotations.AdapterDefinition;
import com.fyber.mediation.unityads.interstitial.UnityAdsInterstitial;
import com.fyber.mediation.unityads.video.UnityAdsVideo;
import com.fyber.utils.FyberLogger;
import com.fyber.utils.StringUtils;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAds.FinishState;
import com.unity3d.ads.UnityAds.UnityAdsError;
import com.unity3d.ads.metadata.MediationMetaData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * UnityAds (former Applifier) mediation adapter
 * <p>
 * The goal of this class is to mediate ads from Applifier
 *
 */
@AdapterDefinition(name = "Applifier", version = UnityAdsAdapter.VERSION, apiVersion = UnityAdsAdapter.API_VERSION, sdkFeatures = {"banners", "blended"})
public class UnityAdsAdapter extends BaseMediationAdapter implements IUnityAdsListener {

	public static final String TAG = UnityAdsAdapter.class.getSimpleName();
	public static final int API_VERSION = 5;
	public static final String VERSION = "2.0.5-r1";

	private UnityAdsInterstitial interstitialAd;
	private UnityAdsVideo videoAd;
	private List<IUnityAdsListener> listeners;

	@Override
	public final boolean startAdapter(Activity activity, Map<String, Object> configsMap) {
		FyberLogger.info(TAG, "Starting UnityAds (former Applifier) adapter - SDK version " + UnityAds.getVersion());
		
		// The game id is required; the rewarded zone id is optional and only decides whether video
		// support is set up.
		String gameId = getConfig(configsMap, "game.id.key", String.class);
		String zoneId = getConfig(configsMap, "zone.id.rewarded.video", String.class);
		
		if (StringUtils.isNullOrEmpty(gameId)) {
			FyberLogger.warn(TAG, "Game key is missing. Adapter won't start.");
			return false;
		} else if (!gameId.matches("[1-9][0-9]*")) {
			FyberLogger.warn(TAG, "Game key value is not valid. Adapter won't start.");
			return false;
		}
		
		// Holds the sub-adapters that receive forwarded SDK callbacks; the capacity of 2 covers
		// the interstitial plus the optional video adapter.
		listeners = new ArrayList<IUnityAdsListener>(2);
		
		// Always created, and given the whole config map so it can read its fallback interstitial
		// zone later in checkForAds.
		interstitialAd = new UnityAdsInterstitial(this, configsMap);
		listeners.add(interstitialAd);
		
		// Without a rewarded zone, videoAd stays null, so getVideoMediationAdapter returns null.
		if (StringUtils.isNotNullOrEmpty(zoneId)) {
			prepareVideoAdapter();
			videoAd = new UnityAdsVideo(this);
			videoAd.setPlacementId(zoneId);
			listeners.add(videoAd);
		}
		
		if (listeners.isEmpty()) {
			FyberLogger.warn(TAG, "No valid zone id provided. Adapter won't start.");
			return false;
		}
		
		// set mediation metadata
		MediationMetaData meta = new MediationMetaData(activity);
		meta.setName("Fyber");
		meta.setVersion(FyberConfig.SDK_VERSION);
		meta.commit();
		
		// The debug flag defaults to false when the key is absent.
		UnityAds.setDebugMode(getConfigOrDefault(configsMap, "debug.mode", false, Boolean.class));
		// Returns true right after starting initialization, without waiting for any placement to
		// become ready.
		UnityAds.initialize(activity, gameId, this);
		
		return true;
	}

	@Override
	public final String getName() {
		return "Applifier";
	}

	@Override
	public final String getVersion() {
		return VERSION;
	}

	@Override
	public final com.fyber.ads.videos.mediation.RewardedVideoMediationAdapter getVideoMediationAdapter() {
		return videoAd;
	}

	@Override
	public final com.fyber.ads.interstitials.mediation.InterstitialMediationAdapter getInterstitialMediationAdapter() {
		return interstitialAd;
	}

	// Banners are not provided by this adapter.
	@Override
	public final com.fyber.ads.banners.mediation.BannerMediationAdapter<UnityAdsAdapter> getBannerMediationAdapter() {
		return null;
	}

	// Each SDK callback is forwarded in insertion order (interstitial first, then video) to every
	// sub-adapter, and an event for a placement neither one owns causes no lifecycle change.
	@Override
	public void onUnityAdsReady(String placementId) {
		for(IUnityAdsListener l : listeners) {
			l.onUnityAdsReady(placementId);
		}
	}

	@Override
	public void onUnityAdsStart(String placementId) {
		for(IUnityAdsListener l : listeners) {
			l.onUnityAdsStart(placementId);
		}
	}

	@Override
	public void onUnityAdsFinish(String placementId, FinishState state) {
		for(IUnityAdsListener l : listeners) {
			l.onUnityAdsFinish(placementId, state);
		}
	}

	@Override
	public void onUnityAdsError(UnityAdsError error, String placementId) {
		for(IUnityAdsListener l : listeners) {
			l.onUnityAdsError(error, placementId);
		}
	}
}
