/*
 * Connects Chartboost's rewarded video, always under the fixed location "fyber_rewarded_video", to
 * the mediation framework's rewarded-video contract. The constructor turns on video prefetching
 * and starts a cache request. Availability checks report Success or NoVideoAvailable, and a miss
 * starts a new cache request. The public notify and mark methods pass Chartboost events on to the
 * framework's reporting calls. markClicked sets a flag that onVideoClosed reads to decide whether
 * a completion is reported before the close.
 */
package com.fyber.mediation.chartboost.video;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Chartboost;
import com.fyber.ads.videos.mediation.RewardedVideoMediationAdapter;
import com.fyber.ads.videos.mediation.ValidationResult;
import com.fyber.mediation.chartboost.ChartboostAdapter;

/**
 * Instance of Chartboost Rewarded video ad
 */
public class ChartboostRewardedVideo extends RewardedVideoMediationAdapter<ChartboostAdapter> {

    private static final String TAG = ChartboostRewardedVideo.class.getSimpleName();

    private boolean clicked = false;
    /**
     * Bound to the main looper, so the delayed close in onVideoClosed runs on the main thread
     * whichever thread closed the video.
     */
    private Handler handler = new Handler(Looper.getMainLooper());


    public ChartboostRewardedVideo(final ChartboostAdapter adapter) {
        super(adapter);

        Chartboost.setShouldPrefetchVideoContent(true);
        Chartboost.cacheRewardedVideo("fyber_rewarded_video");
    }

    public static void cacheVideo() {
        Chartboost.cacheRewardedVideo("fyber_rewarded_video");
    }

    @Override
    public final void videosAvailable() {
        if (Chartboost.hasRewardedVideo("fyber_rewarded_video")) {
            notifyValidationResult(ValidationResult.Success);
        } else {
            notifyValidationResult(ValidationResult.NoVideoAvailable);
            // A miss starts a new cache request, so a later availability check can succeed once
            // Chartboost has cached a video.
            Chartboost.cacheRewardedVideo("fyber_rewarded_video");
        }
    }

    @Override
    public final void startVideo(Activity activity) {
        if (Chartboost.hasRewardedVideo("fyber_rewarded_video")) {
            Chartboost.showRewardedVideo("fyber_rewarded_video");
        } else {
            // With nothing cached, the framework gets an error instead of a show call.
            videoError();
        }
    }

    public final void onVideoAboutToDisplay() {
        videoStarted();
    }

    public final void notifyNoVideo() {
        notifyValidationResult(ValidationResult.NoVideoAvailable);
    }

    public final void markClicked() {
        clicked = true;
    }

    /**
     * Reports completion only if markClicked ran first. The flag is cleared before reporting,
     * so a repeat call reports just a close.
     */
    public final void onVideoClosed() {
        if (clicked) {
            clicked = false;
            videoCompleted();

            // Report the completion first, then the close a second later
            handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    videoClosed();
                }
            }, 1000);
        } else {
            // No click was marked, so only the close is reported and no completion.
            videoClosed();
        }
    }

    public final void notifyVideoCompleted() {
        videoCompleted();
    }
}
