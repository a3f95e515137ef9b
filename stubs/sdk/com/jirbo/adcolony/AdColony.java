// Stand-in for the AdColony SDK (served by no registry):
// configures the app's zones, tells availability listeners which zones have an ad and keeps the
// reward (V4VC) listeners, every callback posted on the main looper. fill and completeViews are
// false unless the example or a test sets them: then no zone has an ad and no video is watched to
// the end.
package com.jirbo.adcolony;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class AdColony {

    public static boolean fill;
    public static boolean completeViews;

    static final List<String> zones = new ArrayList<>();
    static final List<AdColonyV4VCListener> rewardListeners = new ArrayList<>();
    private static final List<AdColonyAdAvailabilityListener> availabilityListeners = new ArrayList<>();
    private static String appId;

    public static void configure(Activity activity, String id, String... zoneIds) {
        appId = id;
        zones.clear();
        zones.addAll(Arrays.asList(zoneIds));
        post(() -> {
            for (String zone : zones) {
                for (AdColonyAdAvailabilityListener l : availabilityListeners) {
                    l.onAdColonyAdAvailabilityChange(fill, zone);
                }
            }
        });
    }

    public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
        availabilityListeners.add(listener);
    }

    /** Adds a reward (V4VC) listener. */
    public static void addV4VCListener(AdColonyV4VCListener listener) {
        rewardListeners.add(listener);
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
