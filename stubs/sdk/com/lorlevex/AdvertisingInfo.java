// Stand-in for the advertising-id lookup the Lorlevex SDK calls (Google Play services' advertising
// id; served by no registry here): one random id per install, kept in the app's preferences, with
// limited ad tracking off.
package com.lorlevex;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class AdvertisingInfo {

    public static AdvertisingInfoResult getAdvertisingInfo(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("lorlevex_advertising_info", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            // A random id is kept per install and ad tracking is never reported as limited, where
            // Google Play services gives the device's advertising id and the user's
            // limit-ad-tracking setting.
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).apply();
        }
        return new AdvertisingInfoResult(id, false);
    }

    public static final class AdvertisingInfoResult {
        private final String id;
        private final boolean limitAdTracking;

        AdvertisingInfoResult(String id, boolean limitAdTracking) {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTracking;
        }
    }
}
