/*
 * Mediation entry point for the Lorlevex network. startAdapter checks the device API level and
 * reads the app keys from the configs. It then builds the interstitial adapter and, only when a
 * rewarded key is present, the rewarded-video adapter. The getters hand these instances to the
 * framework, and no banner adapter is ever provided.
 */
package com.fyber.mediation.lorlevex;

import android.app.Activity;
import android.os.Build;

import com.fyber.ads.banners.mediation.BannerMediationAdapter;
import com.fyber.ads.interstitials.mediation.InterstitialMediationAdapter;
import com.fyber.ads.videos.mediation.RewardedVideoMediationAdapter;
import com.fyber.mediation.BaseMediationAdapter;
import com.fyber.mediation.annotations.AdapterDefinition;
import com.fyber.mediation.lorlevex.interstitial.LorlevexInterstitial;
import com.fyber.mediation.lorlevex.rewarded.LorlevexRewardedVideo;
import com.fyber.utils.FyberLogger;
import com.fyber.utils.StringUtils;

import java.util.Map;

@AdapterDefinition(version = "5.0.0-r1", name = "Lorlevex", apiVersion = 5, sdkFeatures={"banners", "blended"})
public class LorlevexAdapter extends BaseMediationAdapter {

	public static final String TAG = LorlevexAdapter.class.getSimpleName();

	private LorlevexInterstitial interstitialAdapter;
	private LorlevexRewardedVideo rewardedVideoAdapter;

	@Override
	public final boolean startAdapter(Activity activity,
			Map<String, Object> configs) {
		FyberLogger.debug(TAG, "startAdapter()");
		// Below API level 11 the method returns false and creates no ad adapters, so both getters
		// keep returning null.
		if (Build.VERSION.SDK_INT < 11) {
			FyberLogger.warn(
					TAG,
					"LorleVex SDK requires Android Version 4.0 or higher.\nThe mediation adapter will not be started");
			return false;
		}

		String int_appkey = getParameter(configs, "lorlevex.int.appkey",
				String.class);
		// Always created, even with an empty key, since LorlevexInterstitial can take its key from
		// context data at load time.
		interstitialAdapter = new LorlevexInterstitial(this, activity, int_appkey);
		String rv_appkey = getParameter(configs, "lorlevex.rv.appkey",
				String.class);
		// An empty or missing rewarded key leaves rewardedVideoAdapter null, so
		// getRewardedVideoAdapter returns null.
		if (StringUtils.isNotEmpty(rv_appkey)) {
			rewardedVideoAdapter = new LorlevexRewardedVideo(this, activity,
					rv_appkey);
		}
		return true;
	}

	@Override
	public final String getName() {
		return "Lorlevex";
	}

	@Override
	public final String getVersion() {
		return "5.0.0-r1";
	}

	@Override
	public final RewardedVideoMediationAdapter<? extends BaseMediationAdapter> getRewardedVideoAdapter() {
		// Null when startAdapter returned early or found no rewarded key.
		return rewardedVideoAdapter;
	}

	@Override
	public final InterstitialMediationAdapter<? extends BaseMediationAdapter> getInterstitialAdapter() {
		return interstitialAdapter;
	}

	@Override
	public final BannerMediationAdapter<? extends BaseMediationAdapter> getBannerAdapter() {
		// Banners are not served by this adapter.
		return null;
	}

}
