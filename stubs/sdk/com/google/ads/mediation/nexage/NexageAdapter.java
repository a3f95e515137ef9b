// Stand-in for the Nexage (Millennial Media) AdMob mediation adapter; this app names only its
// class, as the key of the adapter's network extras.
package com.google.ads.mediation.nexage;

public final class NexageAdapter {
}
