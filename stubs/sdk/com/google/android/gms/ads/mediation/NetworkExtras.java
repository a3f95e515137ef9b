// Stand-in for Google Mobile Ads' NetworkExtras (extras for one ad network), written from this
// app's callers; not the SDK itself.
package com.google.android.gms.ads.mediation;

public interface NetworkExtras {
}
