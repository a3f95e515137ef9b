// Stand-in for the Lorlevex ad SDK's entry point (served by no registry): makes the ad object for
// an app key.
package com.lorlevex;

import android.content.Context;

public final class LorleVexAds {
    public static LorleVexAd createAd(Context context, String appKey) {
        return new LorleVexAd(context, appKey);
    }
}
