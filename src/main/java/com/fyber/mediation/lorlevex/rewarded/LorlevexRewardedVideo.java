package com.fyber.mediation.lorlevex.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fyber.ads.videos.mediation.RewardedVideoMediationAdapter;
import com.fyber.ads.videos.mediation.ValidationResult;
import com.fyber.mediation.lorlevex.LorlevexAdapter;
import com.fyber.utils.Logger2;
import com.lorlevex.core.LorleVexError;
import com.lorlevex.i;
import com.lorlevex.j;

public class LorlevexRewardedVideo extends RewardedVideoMediationAdapter<LorlevexAdapter> implements
		j.a_2 {

	private static final String TAG = LorlevexRewardedVideo.class.getSimpleName();
	private Context context;
	private j lorleVexAd;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public LorlevexRewardedVideo(LorlevexAdapter mediationAdapter,
			Activity activity, final String appkey) {
		super(mediationAdapter);

		this.context = activity;
		// The ad is created asynchronously. Later posts to this same handler, as in
		// videosAvailable, run after creation.
		handler.post(new Runnable() {

			@Override
			public void run() {
				lorleVexAd = i.a(context, appkey);
				lorleVexAd.a(LorlevexRewardedVideo.this);
			}
		});

	}

	@Override
	public final void videosAvailable() {
		Logger2.debug(TAG, "videosAvailable()");
		handler.post(new Runnable() {
			@Override
			public void run() {
				lorleVexAd.c();
			}
		});
	}

	@Override
	public final void startVideo(Activity paramActivity) {
		Logger2.debug(TAG, "startVideo()");
		// Not posted, so lorleVexAd may still be null here if creation has not run yet.
		if (lorleVexAd != null && lorleVexAd.a()) {
			lorleVexAd.w();
		}

	}

	@Override
	public final void a() {
		notifyValidationResult(ValidationResult.Success);
	}

	@Override
	public final void a(LorleVexError error) {
		// Every error is reported as NoVideoAvailable and its message is dropped.
		notifyValidationResult(ValidationResult.NoVideoAvailable);
	}

	@Override
	public final void b() {
		videoStarted();
	}

	@Override
	public final void j() {
		videoClosed();
	}

	@Override
	public final void k() {
	}

	@Override
	public final void l() {
		videoCompleted();
	}

}
