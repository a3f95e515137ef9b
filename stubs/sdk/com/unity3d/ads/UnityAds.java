// Stand-in for the Unity Ads SDK (served by no registry): placements are ready once initialized
// and only while fill is set; a show tells the listener it started and how it finished, every
// callback posted on the main looper. fill and completeViews are false unless the example or a
// test sets them: then no placement is ready and a shown video is skipped.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class UnityAds {

    public enum FinishState {
        SKIPPED,
        COMPLETED,
        ERROR
    }

    public enum UnityAdsError {
        SHOW_ERROR
    }

    public static boolean fill;
    public static boolean completeViews;

    private static IUnityAdsListener listener;
    private static String gameId;
    private static boolean debugMode;

    public static String getVersion() {
        return "2.0.5";
    }

    public static void setDebugMode(boolean on) {
        debugMode = on;
    }

    public static void initialize(Activity activity, String id, IUnityAdsListener l) {
        gameId = id;
        listener = l;
    }

    /**
     * Readiness comes only from initialize and the fill flag, and onUnityAdsReady is never called;
     * the real SDK reports a placement ready once it has loaded an ad for it.
     */
    public static boolean isReady(String placementId) {
        return gameId != null && placementId != null && fill;
    }

    public static void show(Activity activity, final String placementId) {
        final boolean ready = isReady(placementId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!ready) {
                if (listener != null) {
                    listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, placementId);
                }
                return;
            }
            listener.onUnityAdsStart(placementId);
            listener.onUnityAdsFinish(placementId, completeViews ? FinishState.COMPLETED : FinishState.SKIPPED);
        });
    }
}
