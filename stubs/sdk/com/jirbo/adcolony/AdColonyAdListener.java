// Stand-in for the AdColony SDK's ad listener (served by no registry; obfuscated names as called).
package com.jirbo.adcolony;

public interface AdColonyAdListener {
    /** The ad's show attempt is over. */
    void a(AdColonyAd ad);

    /** The ad started. */
    void a();
}
