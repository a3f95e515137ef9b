// Stand-in for the Fyber mediation SDK's BannerWrapper (the SDK is served by no registry): a loaded
// banner's view; what it reports goes to the banner adapter that loaded it.
package com.fyber.ads.banners.mediation;

import android.view.View;

public abstract class BannerWrapper {

    BaseBanner<?> owner;

    public abstract View getView();

    protected void notifyLoaded() {
        tell("loaded");
    }

    protected void notifyClicked() {
        tell("clicked");
    }

    protected void notifyError(String message) {
        tell("error: " + message);
    }

    private void tell(String event) {
        if (owner != null) {
            owner.report(event);
        }
    }
}
