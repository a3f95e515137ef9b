// Stand-in for the AdColony SDK's reward (V4VC) listener (served by no registry).
package com.jirbo.adcolony;

public interface AdColonyV4VCListener {
    void onAdColonyV4VCReward(AdColonyV4VCReward reward);
}
