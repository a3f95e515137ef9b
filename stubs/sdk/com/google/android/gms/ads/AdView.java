// Stand-in for Google Mobile Ads' AdView, written from this app's callers; not the SDK itself.
// Plain: loadAd answers on the main looper, never inside the call: no fill unless a test made an
// ad available (AdView.setAdAvailable(true)); a loaded view measures to its ad size.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

public class AdView extends ViewGroup {

    private static volatile boolean adAvailable;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdSize adSize;
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public AdView(Context context) {
        super(context);
    }

    /** Test hook: whether the following loads find an ad (false at first). */
    public static void setAdAvailable(boolean available) {
        adAvailable = available;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        Log.d("AdView", "loadAd " + adUnitId + " " + request);
        // A missing ad size or ad unit id makes this stub report ERROR_CODE_INVALID_REQUEST to the
        // listener, unlike Google Mobile Ads, whose loadAd throws IllegalStateException in that
        // case.
        final int error = adSize == null || TextUtils.isEmpty(adUnitId) ? AdRequest.ERROR_CODE_INVALID_REQUEST
                : adAvailable ? -1 : AdRequest.ERROR_CODE_NO_FILL;
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = error < 0;
                requestLayout();
                if (listener == null) {
                    return;
                }
                if (loaded) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(error);
                }
            }
        });
    }

    /** This stand-in does not refresh ads; a pause and a resume are only logged. */
    public void pause() {
        Log.d("AdView", "pause");
    }

    public void resume() {
        Log.d("AdView", "resume");
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        loaded = false;
        listener = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final float density = getResources().getDisplayMetrics().density;
        final int width = !loaded ? 0 : adSize.width < 0 ? MeasureSpec.getSize(widthMeasureSpec)
                : Math.round(adSize.width * density);
        final int height = loaded ? Math.round(adSize.height * density) : 0;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
