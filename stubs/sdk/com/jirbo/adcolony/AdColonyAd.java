// Stand-in for the AdColony SDK's AdColonyAd (served by no registry; b() under its obfuscated name
// as called).
package com.jirbo.adcolony;

public class AdColonyAd {

    boolean watched;

    /** Whether the ad's last show was watched to the end. */
    public boolean b() {
        return watched;
    }
}
