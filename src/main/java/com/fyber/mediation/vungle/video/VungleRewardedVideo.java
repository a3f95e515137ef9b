/*
 * Bridges Vungle's singleton SDK to the mediation rewarded-video contract. Availability and
 * playback are read from VunglePub on demand, and the SDK's start and end events become the base
 * class's started, completed or closed reports.
 */
package com.fyber.mediation.vungle.video;

import android.app.Activity;

import com.fyber.ads.videos.mediation.RewardedVideoMediationAdapter;
import com.fyber.ads.videos.mediation.ValidationResult;
import com.fyber.mediation.vungle.VungleAdapter;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

public final class VungleRewardedVideo extends RewardedVideoMediationAdapter<VungleAdapter> implements EventListener {

    public VungleRewardedVideo(VungleAdapter adapter) {
        super(adapter);
    }

    @Override
    public final void checkForVideos() {
        // Availability comes from the Vungle singleton's current playable state; this call starts
        // no load.
        notifyValidationResult(VunglePub.getInstance().isAdPlayable() ? ValidationResult.Success : ValidationResult.NoVideoAvailable);
    }

    @Override
    public final void startVideo(Activity activity) {
        final VunglePub vunglePub = VunglePub.getInstance();

        // Playability is checked again at show time, because it can change after the earlier
        // availability report.
        if (vunglePub.isAdPlayable()) {
            vunglePub.playAd();
        } else {
            // The failure goes through the error path, and the SDK is never asked to play.
            videoError();
        }
    }

    @Override
    public final void onAdEnd(boolean wasSuccessfulView, boolean wasCallToActionClicked) {
        // A view that did not count as successful takes the other path, whatever the click flag
        // says.
        if (wasSuccessfulView) {
            videoCompleted();
        } else {
            videoClosed();
        }
    }

    @Override
    public final void onAdStart() {
        // Maps the SDK's start event straight onto the base class's started report.
        videoStarted();
    }

    /**
     * Left empty, because availability is polled in checkForVideos rather than tracked from these
     * events.
     */
    @Override
    public final void onAdPlayableChanged(boolean isAdPlayable) {
    }

    @Override
    public final void onAdUnavailable(String reason) {
    }

    /**
     * Watched time is not used. Completion is judged only by onAdEnd's success flag.
     */
    @Override
    public final void onVideoView(boolean isCompletedView, int watchedMillis, int totalMillis) {
    }

}
