// Stand-in for the Fyber mediation SDK's interstitial adapter base (the SDK is served by no
// registry). A request runs loadAd, which by default checks for ads; a show runs show, which by
// default shows the interstitial. The adapter reports availability, shown, clicked, closed, errors.
package com.fyber.ads.interstitials.mediation;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public abstract class InterstitialMediationAdapter<A> extends BaseInterstitial {

    private Map<String, Object> contextData = new HashMap<>();

    public InterstitialMediationAdapter(A adapter) {
    }

    @Override
    public final void requestAd(Context context, Map<String, Object> contextData) {
        this.contextData = contextData != null ? contextData : new HashMap<String, Object>();
        loadAd(context);
    }

    @Override
    public final void showAd(Activity activity) {
        show(activity);
    }

    protected void loadAd(Context context) {
        checkForAds(context);
    }

    protected void checkForAds(Context context) {
        setAdNotAvailable();
    }

    protected void show(Activity activity) {
        showInterstitial(activity);
    }

    protected void showInterstitial(Activity activity) {
        interstitialError("no interstitial to show");
    }

    protected Map<String, Object> getContextData() {
        return contextData;
    }

    protected void setAdAvailable() {
        report("available");
    }

    protected void setAdNotAvailable() {
        report("not available");
    }

    protected void setAdError(String message) {
        report("request error: " + message);
    }

    protected void interstitialError(String message) {
        report("error: " + message);
    }

    protected void interstitialShown() {
        report("shown");
    }

    protected void interstitialClicked() {
        report("clicked");
    }

    protected void interstitialClosed() {
        report("closed");
    }
}
