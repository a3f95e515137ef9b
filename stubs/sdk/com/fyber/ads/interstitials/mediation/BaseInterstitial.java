// Stand-in for the Fyber mediation SDK's interstitial base (the SDK is served by no registry). The
// host calls requestAd and showAd; what the adapter reports back is logged and kept in getEvents().
package com.fyber.ads.interstitials.mediation;

import android.app.Activity;
import android.content.Context;

import com.fyber.utils.FyberLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseInterstitial {

    private final List<String> events = new ArrayList<>();

    /** contextData: the request's settings, e.g. "tpn_placement_id". */
    public abstract void requestAd(Context context, Map<String, Object> contextData);

    public abstract void showAd(Activity activity);

    public final List<String> getEvents() {
        return events;
    }

    void report(String event) {
        events.add(event);
        FyberLogger.info(getClass().getSimpleName(), event);
    }
}
