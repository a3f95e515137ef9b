// Stand-in for the AdColony SDK's reward (V4VC) listener (served by no registry; obfuscated names
// as called).
package com.jirbo.adcolony;

public interface AdColonyV4VCListener {
    void a(AdColonyV4VCReward reward);
}
