/*
 * Serves interstitials through the UnityAds SDK. On each ad request it resolves a placement id,
 * first from the per-request context data and then from the startup config, and reports
 * availability from UnityAds.isReady. Later SDK callbacks for that placement become shown, closed
 * or error events. showInterstitial and the callbacks depend on the placementId stored by the
 * latest checkForAds, so a check must come first.
 */
package com.fyber.mediation.unityads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.fyber.ads.interstitials.mediation.InterstitialMediationAdapter;
import com.fyber.mediation.BaseMediationAdapter;
import com.fyber.mediation.unityads.UnityAdsAdapter;
import com.fyber.utils.FyberLogger;
import com.fyber.utils.StringUtils;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAds.FinishState;
import com.unity3d.ads.UnityAds.UnityAdsError;

import java.util.Map;

public class UnityAdsInterstitial extends InterstitialMediationAdapter<UnityAdsAdapter> implements IUnityAdsListener {

	private static final String TAG = UnityAdsInterstitial.class.getSimpleName();

	/**
	 * Startup config map, read only as the fallback source of the placement id.
	 */
	private final Map<String, Object> requestData;
	/**
	 * Overwritten on every checkForAds; it stays null until then, so callbacks are ignored before
	 * the first check.
	 */
	private String placementId;

	public UnityAdsInterstitial(UnityAdsAdapter adapter, Map<String, Object> requestData) {
		super(adapter);
		this.requestData = requestData;
	}

	@Override
	protected final void showInterstitial(Activity activity) {
		// Readiness is checked again because it may have changed since checkForAds reported
		// availability.
		if (UnityAds.isReady(placementId)) {
			UnityAds.show(activity, placementId);
		} else {
			FyberLogger.error(TAG, "Cannot show interstitial ad.");
			interstitialError("Can't show ad: ad is not ready.");
		}
	}

	@Override
	protected final void checkForAds(Context context) {
		// A placement id in the request's context data takes precedence over the configured one.
		placementId = (String) getContextData().get("tpn_placement_id");
		
		if (StringUtils.isNullOrEmpty(placementId)) {
			placementId = BaseMediationAdapter.getConfig(this.requestData, "zone.id.interstitial", String.class);
				
			if (StringUtils.isNotNullOrEmpty(placementId)) {
				FyberLogger.debug(TAG, "No zone id found in context data, falling back to configs.");
			} else {
				placementId = null;
			}
		}
		
		// Example: if the context has no id and the config holds "inter1", "inter1" is used; if
		// both are missing, the request fails with "no_placement_id".
		if (!StringUtils.isNullOrEmpty(placementId)) {
			try {
				if (UnityAds.isReady(placementId)) {
					setAdAvailable();
				} else {
					setAdNotAvailable();
				}
			} catch (IllegalStateException e) {
				FyberLogger.error(TAG, e.getMessage());
    			setAdError(e.getMessage());
			}
		} else {
			FyberLogger.error(TAG, "Ad request failed because there is no placement id to use in the ad request.");
    		setAdError("no_placement_id");
		}
	}

	@Override
	public void onUnityAdsReady(String id) {
		if (id.equals(placementId)) {
			// Empty
		}
	}

	@Override
	public void onUnityAdsStart(String id) {
		// Only the SDK's start callback marks the interstitial as shown.
		if (id.equals(placementId)) {
			interstitialShown();
		}
	}

	@Override
	public void onUnityAdsFinish(String id, FinishState state) {
		if (id.equals(placementId)) {
			// Skipped and completed both simply close the interstitial, while an SDK error becomes
			// an interstitial error.
			switch (state) {
			case SKIPPED:
				interstitialClosed();
				break;
			case COMPLETED:
				interstitialClosed();
				break;
			case ERROR:
				interstitialError("Interstitial error: " + id);
				break;
			}
		}
	}

	@Override
	public void onUnityAdsError(UnityAdsError error, String id) {
		// SDK errors are only logged here and raise no lifecycle event.
		if (id.equals(placementId)) {
			FyberLogger.error(TAG, "UnityAds error: " + id);
		}
	}
}
