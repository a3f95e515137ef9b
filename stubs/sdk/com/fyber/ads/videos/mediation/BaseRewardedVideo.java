// Stand-in for the Fyber mediation SDK's rewarded-video base (the SDK is served by no registry).
// The host calls loadVideo and showVideo; what the adapter reports back is logged and kept in
// getEvents() for the host: the load result, shown, reward, finished, dismissed, error.
package com.fyber.ads.videos.mediation;

import android.app.Activity;

import com.fyber.utils.FyberLogger;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRewardedVideo<A> {

    private final A adapter;
    private final List<String> events = new ArrayList<>();

    public BaseRewardedVideo(A adapter) {
        this.adapter = adapter;
    }

    public abstract void loadVideo();

    public abstract void showVideo(Activity activity);

    public final List<String> getEvents() {
        return events;
    }

    protected String getTag() {
        return adapter.getClass().getSimpleName() + "." + getClass().getSimpleName();
    }

    protected void reportResult(VideoResult result) {
        report(result.name());
    }

    protected void notifyShown() {
        report("shown");
    }

    protected void grantReward() {
        report("reward");
    }

    protected void notifyFinished() {
        report("finished");
    }

    protected void notifyDismissed() {
        report("dismissed");
    }

    void report(String event) {
        events.add(event);
        FyberLogger.info(getTag(), event);
    }
}
