/*
 * Wraps an AdMob AdView as a banner ad. The constructor creates the view and sets its size.
 * performShow turns the option extras into an AdRequest and loads it. setListener attaches an
 * AdListener that forwards AdMob callbacks to the base class's notify methods. Those forwarded
 * load results keep the inherited loaded flag current, so the flag only changes once setListener
 * has been called. Pause, resume and destroy go straight to the view.
 */
package com.dradario.android.advt.admob;

import android.app.Activity;
import android.os.Bundle;

import com.dradario.android.advt.AdEventListener;
import com.dradario.android.advt.AdStatus;
import com.dradario.android.advt.BannerAd;
import com.dradario.android.advt.BaseAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;

import java.util.Map;
import java.util.Set;

public class AdMobBanner extends BannerAd<AdView> {

    private final int adSizeType;

    public AdMobBanner(final Activity activity, final int adSizeType) {
        super(activity);
        this.adSizeType = adSizeType;
        view = new AdView(activity);
        // adSizeType counts from 1, so it is shifted down by one to index the case table. A table
        // case of 1 gives BANNER, 2 or 3 give SMART_BANNER, and any other case leaves the size
        // null.
        AdSize size = null;
        // size types are numbered from 1
        switch (SizeSwitchMap.CASES[adSizeType - 1]) {
            case 1:
                size = AdSize.BANNER;
                break;
            case 2:
            case 3:
                size = AdSize.SMART_BANNER;
                break;
            default:
                break;
        }
        view.setAdSize(size);
    }

    @Override
    protected void performShow(final BaseAd.AdOptions options) {
        final AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        // Null options, or options with no extras, produce a plain request with no network extras.
        if (options != null) {
            final Set<Map.Entry<Object, Object>> entries = options.getExtras().entrySet();
            if (!entries.isEmpty()) {
                final Bundle bundle = new Bundle();
                for (Map.Entry<Object, Object> entry : entries) {
                    final Object key = entry.getKey();
                    final Object value = entry.getValue();
                    // Only String-to-String entries fit the Bundle, so any entry with another key
                    // or value type is dropped silently. A map holding only such entries yields an
                    // empty extras bundle.
                    if (!(key instanceof String) || !(value instanceof String)) {
                        continue;
                    }
                    bundle.putString((String) key, (String) value);
                }
                final AdMobExtras adMobExtras = new AdMobExtras(bundle);
                adRequestBuilder.addNetworkExtras(adMobExtras).build();
            }
        }
        view.loadAd(adRequestBuilder.build());
    }

    public final void setAdUnitId(final String id) {
        view.setAdUnitId(id);
    }

    /**
     * Called when the ads pause (AdsManager.onPause); onResume resumes the view.
     */
    @Override
    public final void onPause() {
        view.pause();
    }

    @Override
    public final void onResume() {
        view.resume();
    }

    @Override
    public void onDestroy() {
        view.destroy();
    }

    @Override
    public final void setListener(final AdEventListener listener) {
        super.setListener(listener);
        // Each call installs a fresh AdListener on the view, replacing the one from any earlier
        // call.
        view.setAdListener(new AdListener() {

            @Override
            public final void onAdLoaded() {
                super.onAdLoaded();
                AdMobBanner.this.notifyReady();
            }

            @Override
            public final void onAdFailedToLoad(final int code) {
                super.onAdFailedToLoad(code);
                // Each AdMob error code listed here maps to one AdStatus value, and any other code
                // is reported as UNKNOWN_ERROR.
                AdStatus status = AdStatus.UNKNOWN_ERROR;
                switch (code) {
                    case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                        status = AdStatus.INTERNAL_ERROR;
                        break;
                    case AdRequest.ERROR_CODE_INVALID_REQUEST:
                        status = AdStatus.REQUEST_ERROR;
                        break;
                    case AdRequest.ERROR_CODE_NETWORK_ERROR:
                        status = AdStatus.NETWORK_ERROR;
                        break;
                    case AdRequest.ERROR_CODE_NO_FILL:
                        status = AdStatus.NO_FILL;
                        break;
                    default:
                        break;
                }
                AdMobBanner.this.notifyFailed(status);
            }

            @Override
            public final void onAdOpened() {
                super.onAdOpened();
                AdMobBanner.this.notifyOpened();
            }

            @Override
            public final void onAdClosed() {
                super.onAdClosed();
                AdMobBanner.this.notifyClosed();
            }
        });
    }

    @Override
    protected final void notifyReady() {
        super.notifyReady();
        // Records a successful load; notifyFailed clears the flag again, so it tracks the most
        // recent load result.
        loaded = true;
    }

    @Override
    protected final void notifyFailed(final AdStatus status) {
        super.notifyFailed(status);
        loaded = false;
    }
}
