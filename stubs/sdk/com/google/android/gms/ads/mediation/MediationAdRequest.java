// Stand-in for Google Mobile Ads' MediationAdRequest (what a custom event is asked for), written
// from this app's MiterixBannerForGoogle; not the SDK itself.
package com.google.android.gms.ads.mediation;

import java.util.Date;
import java.util.Set;

public interface MediationAdRequest {

    Set<String> getKeywords();

    Date getBirthday();

    int getGender();
}
