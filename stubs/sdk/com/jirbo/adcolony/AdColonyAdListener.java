// Stand-in for the AdColony SDK's ad listener (served by no registry).
package com.jirbo.adcolony;

public interface AdColonyAdListener {
    /** The ad's show attempt is over. */
    void onAdColonyAdAttemptFinished(AdColonyAd ad);

    /** The ad started. */
    void onAdColonyAdStarted(AdColonyAd ad);
}
