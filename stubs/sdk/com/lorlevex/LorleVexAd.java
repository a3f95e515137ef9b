// Stand-in for the Lorlevex ad SDK's ad object (served by no registry): loads one ad for its app key and shows it, telling its listener, every callback posted on the
// main looper. fill, completeViews and clicks are false unless the example or a test sets them:
// then a load finds no ad ("No ads found"), a shown video is not watched to the end and nothing is
// clicked.
package com.lorlevex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lorlevex.core.LorleVexError;

public final class LorleVexAd {

    /** The ad's listener: loaded, failed, shown, closed, clicked, completed. */
    public interface Listener {
        void onAdLoaded();

        void onAdFailed(LorleVexError error);

        void onAdShown();

        void onAdClosed();

        void onAdClicked();

        void onAdCompleted();
    }

    public static boolean fill;
    public static boolean completeViews;
    public static boolean clicks;

    private final Context context;
    private final String appKey;
    private Listener listener;
    private boolean ready;

    LorleVexAd(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
    }

    /** Sets the listener. */
    public void setListener(Listener l) {
        listener = l;
    }

    /** Loads an ad. */
    public void load() {
        post(() -> {
            if (fill) {
                ready = true;
                listener.onAdLoaded();
            } else {
                listener.onAdFailed(new LorleVexError("No ads found"));
            }
        });
    }

    /** Whether a loaded ad is ready to show. */
    public boolean isReady() {
        return ready;
    }

    /** Shows the loaded ad. */
    public void show() {
        ready = false;
        post(() -> {
            listener.onAdShown();
            if (clicks) {
                listener.onAdClicked();
            }
            if (completeViews) {
                listener.onAdCompleted();
            }
            listener.onAdClosed();
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
