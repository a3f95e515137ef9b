// Stand-in for the Chartboost SDK (served by no registry): caches and shows interstitials and
// rewarded videos per location and tells the delegate, every callback posted on the main looper.
// fill, completeViews and clicks are false unless the example or a test sets them: then a cache
// request finds no ad, a shown video is not watched to the end and nothing is clicked.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

public final class Chartboost {

    public enum CBMediation {
        CBMediationFyber
    }

    public static boolean fill;
    public static boolean completeViews;
    public static boolean clicks;

    private static ChartboostDelegate delegate = new ChartboostDelegate() {
    };
    private static final Set<String> interstitials = new HashSet<>();
    private static final Set<String> rewardedVideos = new HashSet<>();
    private static boolean autoCache;
    private static String appId;
    private static String mediation;
    private static CBLogging.Level loggingLevel;
    private static String customId;
    private static boolean prefetchVideo;

    /**
     * The signature is ignored and didInitialize is always posted here, while the Chartboost SDK
     * checks the app id and signature with its servers before it can serve ads.
     */
    public static void startWithAppId(Activity activity, String id, String signature) {
        appId = id;
        post(() -> delegate.didInitialize());
    }

    // The activity lifecycle calls have nothing to track in the stand-in.
    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void setDelegate(ChartboostDelegate d) {
        delegate = d;
    }

    public static void setAutoCacheAds(boolean on) {
        autoCache = on;
    }

    public static void setMediation(CBMediation m, String version) {
        mediation = m + " " + version;
    }

    /**
     * This value is only stored, as are the prefetch switch, the custom id and the mediation
     * string; nothing in the stub reads them, while the Chartboost SDK applies them.
     */
    public static void setLoggingLevel(CBLogging.Level level) {
        loggingLevel = level;
    }

    public static void setCustomId(String id) {
        customId = id;
    }

    public static void setShouldPrefetchVideoContent(boolean on) {
        prefetchVideo = on;
    }

    public static void cacheInterstitial(final String location) {
        post(() -> {
            if (!delegate.shouldRequestInterstitial(location)) {
                return;
            }
            if (fill) {
                interstitials.add(location);
                delegate.didCacheInterstitial(location);
            } else {
                delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
            }
        });
    }

    public static boolean hasInterstitial(String location) {
        return interstitials.contains(location);
    }

    public static void showInterstitial(final String location) {
        post(() -> {
            if (!interstitials.remove(location)) {
                delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
                return;
            }
            if (delegate.shouldDisplayInterstitial(location)) {
                delegate.didDisplayInterstitial(location);
                if (clicks) {
                    delegate.didClickInterstitial(location);
                }
                delegate.didCloseInterstitial(location);
                delegate.didDismissInterstitial(location);
            }
            if (autoCache) {
                cacheInterstitial(location);
            }
        });
    }

    public static void cacheRewardedVideo(final String location) {
        post(() -> {
            if (fill) {
                rewardedVideos.add(location);
                delegate.didCacheRewardedVideo(location);
            } else {
                delegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NO_AD_FOUND);
            }
        });
    }

    public static boolean hasRewardedVideo(String location) {
        return rewardedVideos.contains(location);
    }

    public static void showRewardedVideo(final String location) {
        post(() -> {
            if (!rewardedVideos.remove(location)) {
                delegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NO_AD_FOUND);
                return;
            }
            if (delegate.shouldDisplayRewardedVideo(location)) {
                delegate.willDisplayVideo(location);
                delegate.didDisplayRewardedVideo(location);
                if (completeViews) {
                    // The reward amount is fixed at 1 here, while the Chartboost SDK reports the
                    // amount set for the app in its dashboard.
                    delegate.didCompleteRewardedVideo(location, 1);
                }
                if (clicks) {
                    delegate.didClickRewardedVideo(location);
                }
                delegate.didCloseRewardedVideo(location);
                delegate.didDismissRewardedVideo(location);
            }
            if (autoCache) {
                cacheRewardedVideo(location);
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
