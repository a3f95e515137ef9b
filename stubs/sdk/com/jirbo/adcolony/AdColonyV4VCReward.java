// Stand-in for the AdColony SDK's reward result (served by no registry).
package com.jirbo.adcolony;

public final class AdColonyV4VCReward {

    private final boolean success;

    AdColonyV4VCReward(boolean success) {
        this.success = success;
    }

    /** Whether the reward was earned. */
    public boolean success() {
        return success;
    }
}
