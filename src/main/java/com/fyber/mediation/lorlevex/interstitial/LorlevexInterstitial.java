/*
 * Interstitial adapter for Lorlevex. The ad object is created on the first load, on the main
 * thread, with the key from the framework's context data or, failing that, the configured key.
 * Later loads reuse the same object. The listener callbacks turn SDK events into the framework's
 * availability, error, shown, closed and clicked reports.
 */
package com.fyber.mediation.lorlevex.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fyber.ads.interstitials.mediation.InterstitialMediationAdapter;
import com.fyber.mediation.lorlevex.LorlevexAdapter;
import com.fyber.utils.FyberLogger;
import com.fyber.utils.StringUtils;
import com.lorlevex.core.LorleVexError;
import com.lorlevex.LorleVexAd;
import com.lorlevex.LorleVexAds;

public class LorlevexInterstitial extends InterstitialMediationAdapter<LorlevexAdapter> implements
		LorleVexAd.Listener {

	static final String TAG = LorlevexInterstitial.class
			.getSimpleName();

	/**
	 * The configured key, used only when the context data has none.
	 */
	final String placementId;
	/**
	 * The activity passed to the constructor, used to create the ad. The context passed to loadAd
	 * is not used.
	 */
	Context context;
	LorleVexAd lorleVexAd;

	private final Handler handler = new Handler(Looper.getMainLooper());

	public LorlevexInterstitial(LorlevexAdapter mediationAdapter,
			Activity activity, String placementId) {
		super(mediationAdapter);

		this.context = activity;
		this.placementId = placementId;

	}

	@Override
	protected final void show(Activity activity) {
		FyberLogger.debug(TAG, "show()");
		// Shows only when the ad exists and is ready; otherwise nothing happens and no event is
		// reported.
		if (lorleVexAd != null && lorleVexAd.isReady()) {
			lorleVexAd.show();
		}
	}

	@Override
	protected final void loadAd(final Context contextParam) {
		// The first load creates the ad, and later loads only call load() again on the existing
		// object.
		if (lorleVexAd == null) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					// The context data key "tpn_placement_id" wins over the configured one. If the
					// context data has none, placementId is used.
					String lorleVexAppKey = (String) getContextData().get(
							"tpn_placement_id");
					if (StringUtils.isEmpty(lorleVexAppKey)) {
						FyberLogger.warn(TAG,
								"No placement id found in context data, falling back to configs.");
						lorleVexAppKey = placementId;
					}

					// With no key at all lorleVexAd stays null, so the next load tries creation
					// again.
					if (StringUtils.isEmpty(lorleVexAppKey)) {
						FyberLogger.error(TAG,
								"Error: no placement id");
						setAdError("Error: no placement id");
						return;
					}

					lorleVexAd = LorleVexAds.createAd(context,
							lorleVexAppKey);
					lorleVexAd.setListener(LorlevexInterstitial.this);
					lorleVexAd.load();
				}
			});
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					lorleVexAd.load();
				}
			});
		}
	}

	@Override
	public final void onAdLoaded() {
		setAdAvailable();
	}

	@Override
	public final void onAdFailed(LorleVexError error) {
		// A "No ads found" message, in any letter case, counts as no fill. Any other message is
		// reported as an error carrying that message.
		if (error.getMessage().equalsIgnoreCase("No ads found")) {
			setAdNotAvailable();
		} else {
			setAdError(error.getMessage());
		}
	}

	@Override
	public final void onAdShown() {
		interstitialShown();
	}

	@Override
	public final void onAdClosed() {
		interstitialClosed();
	}

	@Override
	public final void onAdClicked() {
		interstitialClicked();
	}

	/**
	 * Completion is ignored for interstitials.
	 */
	@Override
	public final void onAdCompleted() {
	}
}
