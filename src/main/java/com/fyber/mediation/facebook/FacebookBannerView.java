/*
 * Wraps a loaded Facebook AdView as a BannerWrapper view. It registers itself as the AdView's
 * listener and turns later errors, loads and clicks into the wrapper's notify calls.
 */
package com.fyber.mediation.facebook;

import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.fyber.ads.banners.mediation.BannerWrapper;

public final class FacebookBannerView extends BannerWrapper implements AdListener {

    private AdView adView;

    public FacebookBannerView(AdView adView) {
        this.adView = adView;
        // From here on, this wrapper receives the AdView's callbacks and reports them through
        // BannerWrapper.
        adView.setAdListener(this);
    }

    // region: BannerWrapper contract

	/*
	 * BannerWrapper contract
	 */
    @Override
    public final View getView() {
        return adView;
    }

    // endregion

    @Override
    public final void onError(Ad ad, AdError adError) {
        // The error code and message are folded into one string, for example "Facebook ad error
        // (1001): No fill".
        notifyError("Facebook ad error (" + adError.getErrorCode() + "): " + adError.getErrorMessage());
    }

    @Override
    public final void onAdLoaded(Ad ad) {
        notifyLoaded();
    }

    @Override
    public final void onAdClicked(Ad ad) {
        notifyClicked();
    }
}
