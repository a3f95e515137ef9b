/*
 * Rewarded-video adapter for Lorlevex. The constructor posts creation of the ad object, with this
 * class as its listener, to the main thread. videosAvailable posts a load to the same thread, and
 * the listener answers with Success or NoVideoAvailable. startVideo shows the ad only if it exists
 * and is ready. Later SDK events become the framework's started, closed and completed reports.
 */
package com.fyber.mediation.lorlevex.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fyber.ads.videos.mediation.RewardedVideoMediationAdapter;
import com.fyber.ads.videos.mediation.ValidationResult;
import com.fyber.mediation.lorlevex.LorlevexAdapter;
import com.fyber.utils.FyberLogger;
import com.lorlevex.core.LorleVexError;
import com.lorlevex.LorleVexAd;
import com.lorlevex.LorleVexAds;

public class LorlevexRewardedVideo extends RewardedVideoMediationAdapter<LorlevexAdapter> implements
		LorleVexAd.Listener {

	private static final String TAG = LorlevexRewardedVideo.class.getSimpleName();
	private Context context;
	private LorleVexAd lorleVexAd;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public LorlevexRewardedVideo(LorlevexAdapter mediationAdapter,
			Activity activity, final String appkey) {
		super(mediationAdapter);

		this.context = activity;
		// Creation is posted rather than run at once, so lorleVexAd stays null until the main
		// thread runs this runnable.
		handler.post(new Runnable() {

			@Override
			public void run() {
				lorleVexAd = LorleVexAds.createAd(context, appkey);
				lorleVexAd.setListener(LorlevexRewardedVideo.this);
			}
		});

	}

	@Override
	public final void videosAvailable() {
		FyberLogger.debug(TAG, "videosAvailable()");
		// Posted to the same main-looper handler as the constructor's creation runnable, so it
		// runs after creation and lorleVexAd is set by then.
		handler.post(new Runnable() {
			@Override
			public void run() {
				lorleVexAd.load();
			}
		});
	}

	@Override
	public final void startVideo(Activity activity) {
		FyberLogger.debug(TAG, "startVideo()");
		// Not posted, so lorleVexAd may still be null here if creation has not run yet.
		if (lorleVexAd != null && lorleVexAd.isReady()) {
			// With no ready ad nothing is shown, and no event is reported.
			lorleVexAd.show();
		}

	}

	@Override
	public final void onAdLoaded() {
		notifyValidationResult(ValidationResult.Success);
	}

	@Override
	public final void onAdFailed(LorleVexError error) {
		// Every load failure is reported as no video available, whatever the error.
		notifyValidationResult(ValidationResult.NoVideoAvailable);
	}

	@Override
	public final void onAdShown() {
		videoStarted();
	}

	@Override
	public final void onAdClosed() {
		videoClosed();
	}

	@Override
	public final void onAdClicked() {
	}

	@Override
	public final void onAdCompleted() {
		videoCompleted();
	}

}
