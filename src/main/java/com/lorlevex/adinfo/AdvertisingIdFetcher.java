/*
 * Looks up the device's advertising ID and limit-ad-tracking flag when run, typically on a
 * background thread, and passes both to the listener. A failed lookup is logged and still
 * reported, using an empty ID and false.
 */
package com.lorlevex.adinfo;

import android.content.Context;

import com.lorlevex.AdvertisingInfo;
import com.lorlevex.core.Logger;

public class AdvertisingIdFetcher implements Runnable {

    private static final String TAG = AdvertisingIdFetcher.class.getSimpleName();

    private String advertisingId;
    private final AdInfoListener listener;
    private final Context context;

    public AdvertisingIdFetcher(Context context, AdInfoListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        // The ID is reset on every run, so a failed lookup reports an empty ID rather than a value
        // left over from an earlier run.
        advertisingId = "";
        boolean limitedTrackingEnabled = false;
        try {
            AdvertisingInfo.AdvertisingInfoResult advertisingInfoResult = AdvertisingInfo.getAdvertisingInfo(context);
            advertisingId = advertisingInfoResult.getId();
            limitedTrackingEnabled = advertisingInfoResult.isLimitAdTrackingEnabled();
        } catch (Exception e) {
            Logger.log(TAG, "Exception: " + e.getMessage());
        }
        // The listener is called after failures too, with whatever values were set before the
        // exception.
        if (listener != null) {
            listener.onAdInfoReady(advertisingId, limitedTrackingEnabled);
        }


    }

    public interface AdInfoListener {
        void onAdInfoReady(String adId, boolean dntValue);
    }
}
