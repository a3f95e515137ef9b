// Stand-in for the Miterix ad SDK's MiterixAdView, written from this app's MiterixBannerForGoogle;
// not the SDK itself. Plain: loadAd answers on the main looper, never inside the call, with
// NO_FILL unless a test set another result (MiterixAdView.setLoadResult: null loads an ad).
package com.miterix.api.ads.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class MiterixAdView extends View {

    private static volatile MiterixErrorCode loadResult = MiterixErrorCode.NO_FILL;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String appId;
    private final AdType adType;
    private MiterixMediationName mediationName;
    private MiterixBannerAdListener listener;
    private MiterixUserConfig userParams;
    private String keywords;
    private boolean destroyed;

    public MiterixAdView(Context context, String appId, AdType adType) {
        super(context);
        this.appId = appId;
        this.adType = adType;
        MiterixAdManager.add(this);
    }

    /** Test hook: the result of the following loads; null means an ad loads (NO_FILL at first). */
    public static void setLoadResult(MiterixErrorCode result) {
        loadResult = result;
    }

    public void setMediationName(MiterixMediationName mediationName) {
        this.mediationName = mediationName;
    }

    public void setBannerAdListener(MiterixBannerAdListener listener) {
        this.listener = listener;
    }

    public void setUserParams(MiterixUserConfig userParams) {
        this.userParams = userParams;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void loadAd() {
        if (destroyed) {
            return;
        }
        final MiterixErrorCode result = loadResult;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (result == null) {
                    listener.miterixBannerLoaded(MiterixAdView.this);
                } else {
                    listener.miterixBannerFailed(MiterixAdView.this, result);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        MiterixAdManager.remove(this);
    }

    public enum AdType {
        Banner
    }

    public interface MiterixBannerAdListener {
        void miterixInternalBrowserDismissed(MiterixAdView view);

        void miterixBannerResized(MiterixAdView view);

        void miterixBannerLoaded(MiterixAdView view);

        void miterixBannerFailed(MiterixAdView view, MiterixErrorCode errorCode);

        void miterixBannerExpanded(MiterixAdView view);

        void miterixBannerCollapsed(MiterixAdView view);

        void miterixBannerClicked(MiterixAdView view);

        void miterixAdWillOpenExternalApp(MiterixAdView view);
    }
}
