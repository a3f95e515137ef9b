// Stand-in for the AdColony SDK's rewarded ad for one zone (served by no registry; c(boolean)
// under its obfuscated name as called). It is ready when its zone is configured and fill is set;
// a show tells the ad listener it started and ended, and the reward listeners whether the reward
// was earned.
package com.jirbo.adcolony;

public final class AdColonyV4VCAd extends AdColonyAd {

    private final String zoneId;
    private AdColonyAdListener listener;
    private boolean resultsDialog;

    public AdColonyV4VCAd(String zoneId) {
        this.zoneId = zoneId;
    }

    /** Sets the ad listener. */
    public AdColonyV4VCAd withListener(AdColonyAdListener l) {
        listener = l;
        return this;
    }

    /** Whether the ad is ready to show. */
    public boolean isReady() {
        return AdColony.fill && AdColony.zones.contains(zoneId);
    }

    /** Whether a results dialog follows the video. */
    public void c(boolean on) {
        resultsDialog = on;
    }

    /** Shows the ad. */
    public void show() {
        final boolean ready = isReady();
        AdColony.post(() -> {
            if (ready) {
                listener.onAdColonyAdStarted(this);
                watched = AdColony.completeViews;
                for (AdColonyV4VCListener l : AdColony.rewardListeners) {
                    l.onAdColonyV4VCReward(new AdColonyV4VCReward(watched));
                }
            }
            listener.onAdColonyAdAttemptFinished(this);
        });
    }
}
