/*
 * Turns a promo impression into an interstitial ad run and reports how it ended to the promo flow
 * controller. On "promo_impression" it clears the shared handled flag, queues a ready callback on
 * the host, installs an ad-manager listener and a one-shot activity-result listener, and only then
 * loads and shows the ad, so events caused by those two calls find the listeners in place. The
 * ready callback, an interstitial close and the activity result each call cancel or click only
 * while handled is false, then set it, so the first of them reports the outcome. Ad opening
 * reports show whatever the flag says.
 */
package com.dradario.piano.ads;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.fyber.ads.interstitials.InterstitialAdCloseReason;
import com.dradario.android.advt.AdEventListener;
import com.dradario.android.advt.AdStatus;
import com.dradario.android.advt.AdsManager;
import com.dradario.android.advt.BaseAd;
import com.dradario.android.advt.InterstitialAd;
import com.dradario.custoppromos.compat.ActivityResultHandler;
import com.dradario.custoppromos.promos.PromoActionInterceptor;

/**
 * The host type must both supply the ad operations and accept an activity-result listener, because
 * one interceptor drives the ad and reads its result.
 */
public final class InterstitialInterceptor<T extends InterstitialHost & ActivityResultHandler> extends PromoActionInterceptor {
    T host;
    /**
     * Reset on each impression and set by whichever path first reports cancel or click; later
     * paths only mark the ad handled on the host.
     */
    boolean handled;
    private AdsManager adManager;

    public InterstitialInterceptor(T host, AdsManager adManager) {
        this.host = host;
        this.adManager = adManager;
    }

    @Override
    public final boolean interceptEvent(final String eventId, final FlowController controller) {
        Log.d("FyberInterstitialAdapte", "InterstitialInterceptor ON EVENT " + eventId);
        // Any other event id does nothing here and still returns true.
        if (eventId.equals("promo_impression")) {
            handled = false;
            this.host.runOnAdReady(new Runnable() {
                @Override
                public void run() {
                    if (!handled) {
                        host.markAdHandled();
                        if (!handled) {
                            controller.cancel();
                            handled = true;
                        }
                    }
                }
            });

            // The listener below is cleared after an ad error, a failed show, or an interstitial
            // close.
            final AdsManager implicitManager = adManager;

            if (implicitManager != null) {
                this.adManager.setListener(new AdEventListener() {
                    @Override
                    public void onAdOpened(BaseAd ad) {
                        super.onAdOpened(ad);
                        // Reported on every opening, independent of handled, so show can come after
                        // a cancel or click.
                        controller.show();
                    }

                    @Override
                    public void onAdError(BaseAd ad, AdStatus status) {
                        super.onAdError(ad, status);
                        Log.d("FyberInterstitialAdapte", "InterstitialInterceptor AD FAIL TO LOAD");
                        if (implicitManager != null) {
                            implicitManager.setListener(null);
                        }
                    }

                    @Override
                    public void onAdShowFailed(BaseAd ad, AdStatus status) {
                        super.onAdShowFailed(ad, status);
                        // Only interstitial failures mark the ad handled; this path clears the
                        // listener but reports nothing to the controller and leaves handled
                        // unchanged.
                        if (ad instanceof InterstitialAd) {
                            host.markAdHandled();
                        }
                        Log.d("FyberInterstitialAdapte", "InterstitialInterceptor AD FAIL TO SHOW");

                        if (implicitManager != null) {
                            implicitManager.setListener(null);
                        }
                    }

                    @Override
                    public void onAdClosed(BaseAd ad) {
                        super.onAdClosed(ad);

                        // Closes of other ad kinds are ignored and leave this listener installed.
                        if (ad instanceof InterstitialAd) {
                            Log.d("INTERSTITIAL_BUG", "interstitial canceled via avdmanager listener");
                            host.markAdHandled();
                            if (!handled) {
                                controller.cancel();
                                handled = true;
                            }

                            if (implicitManager != null) {
                                implicitManager.setListener(null);
                            }
                        }
                    }
                });
            }

            host.setOnActivityResultListener(new ActivityResultHandler.OnActivityResultListener() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Only request code 668 with RESULT_OK reports an outcome; any other result
                    // still removes this listener below and is reported as consumed.
                    if (668 == requestCode && resultCode == Activity.RESULT_OK) {
                        InterstitialAdCloseReason adStatus = (InterstitialAdCloseReason) data.getSerializableExtra("AD_STATUS");
                        // The clicked reason reports click; any other reason, including an absent
                        // extra, reports cancel, because equals on the constant is false for null.
                        if (InterstitialAdCloseReason.ReasonUserClickedOnAd.equals(adStatus)) {
                            host.markAdHandled();
                            if (!handled) {
                                controller.click();
                                handled = true;
                            }
                        } else {
                            host.markAdHandled();
                            if (!handled) {
                                controller.cancel();
                                handled = true;
                            }
                        }
                    }
                    // Removed after the first result it receives, whatever the request code.
                    host.setOnActivityResultListener(null);
                    return true;
                }
            });

            host.loadAd();
            host.showAd();
        }
        return true;
    }
}
