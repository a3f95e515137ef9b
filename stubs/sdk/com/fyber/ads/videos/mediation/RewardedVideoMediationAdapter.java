// Stand-in for the Fyber mediation SDK's rewarded-video adapter base of the older API (the SDK is
// served by no registry). Its calls map onto BaseRewardedVideo: a completed video is rewarded and
// finished once per show; a close without completion is a dismissal.
package com.fyber.ads.videos.mediation;

import android.app.Activity;

public abstract class RewardedVideoMediationAdapter<A> extends BaseRewardedVideo<A> {

    private boolean completed;

    public RewardedVideoMediationAdapter(A adapter) {
        super(adapter);
    }

    @Override
    public void loadVideo() {
        videosAvailable();
    }

    public void videosAvailable() {
        checkForVideos();
    }

    public void checkForVideos() {
        notifyValidationResult(ValidationResult.NoVideoAvailable);
    }

    @Override
    public void showVideo(Activity activity) {
        completed = false;
        startVideo(activity);
    }

    public abstract void startVideo(Activity activity);

    protected void notifyValidationResult(ValidationResult result) {
        reportResult(VideoResult.valueOf(result.name()));
    }

    protected void sendValidationEvent(VideoValidationResult result) {
        reportResult(VideoResult.valueOf(result.name()));
    }

    protected void videoStarted() {
        notifyShown();
    }

    protected void videoCompleted() {
        if (!completed) {
            completed = true;
            grantReward();
            notifyFinished();
        }
    }

    protected void videoClosed() {
        if (!completed) {
            notifyDismissed();
        }
    }

    protected void videoError() {
        report("error");
    }
}
