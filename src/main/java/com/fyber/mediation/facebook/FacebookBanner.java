/*
 * Loads a Facebook AdView banner for the mediation framework. The AdView is picked from the
 * requested sizes and built on the main thread, with this class as its listener. A successful load
 * is wrapped in FacebookBannerView and reported with notifyBannerLoaded, and an SDK error is
 * reported with notifyBannerError.
 */
package com.fyber.mediation.facebook;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.fyber.ads.banners.BannerSize;
import com.fyber.ads.banners.mediation.BannerMediationAdapter;
import com.fyber.mediation.BaseMediationAdapter;
import com.fyber.mediation.facebook.FacebookAdapter;

import java.util.List;
import java.util.Map;

/**
 * Instance of Facebook Banner ad.
 */
public final class FacebookBanner extends BannerMediationAdapter<FacebookAdapter> implements AdListener {

    private Handler handler;
    private Map<String, Object> adParams;

    public FacebookBanner(final FacebookAdapter adapter, Map<String, Object> adParams) {
        super(adapter);
        this.adParams = adParams;
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected final boolean loadBanner(final Context context, final List<BannerSize> bannerSizes) {
        // The AdView is built and loaded inside a runnable posted to the main thread. loadBanner
        // returns true at once, and the outcome arrives later through onAdLoaded or onError.
        handler.post(new Runnable() {
            @Override
            public final void run() {
                AdSize adSize = null;

                // An empty size list falls back to the 50-pixel-high banner.
                if (bannerSizes.isEmpty()) {
                    adSize = AdSize.BANNER_HEIGHT_50;
                } else {
                    // The first requested size that matches wins, in list order. For example,
                    // [728x90, 300x250] skips 728x90 and picks RECTANGLE_HEIGHT_250.
                    for (BannerSize bannerSize : bannerSizes) {
                        if (bannerSize.equals(BannerSize.STANDARD)) {
                            adSize = AdSize.BANNER_HEIGHT_50;
                            break;
                        } else if (bannerSize.getWidth() == 320 && bannerSize.getHeight() == 90) {
                            adSize = AdSize.BANNER_HEIGHT_90;
                            break;
                        } else if (bannerSize.getWidth() == 300 && bannerSize.getHeight() == 250) {
                            adSize = AdSize.RECTANGLE_HEIGHT_250;
                            break;
                        }
                    }

                    // No requested size matched, so an error is reported and no AdView is created.
                    if (adSize == null) {
                        notifyBannerError("Error: invalid banner size");
                    }
                }

                if (adSize != null) {
                    // The placement id is read from the ad parameters under "bannerPlacementId".
                    AdView adView = new AdView(context, BaseMediationAdapter.getParameter(adParams, "bannerPlacementId", String.class), adSize);
                    adView.setAdListener(FacebookBanner.this);
                    adView.loadAd();
                }
            }
        });

        return true;
    }

    // region: AdListener callbacks

    @Override
    public final void onError(final Ad ad, AdError adError) {
        notifyBannerError("Facebook ad error (" + adError.getErrorCode() + "): " + adError.getErrorMessage());
    }

    @Override
    public final void onAdLoaded(final Ad ad) {
        // The wrapper's constructor sets itself as the AdView's listener, so later events go to
        // FacebookBannerView.
        notifyBannerLoaded(new FacebookBannerView((AdView) ad));
    }

    @Override
    public final void onAdClicked(Ad ad) {}

    // endregion
}
