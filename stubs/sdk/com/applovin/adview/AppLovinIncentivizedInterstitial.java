// Stand-in for the AppLovin SDK's AppLovinIncentivizedInterstitial (served by no registry): a
// rewarded interstitial that preloads one ad and shows it, every callback posted on the main
// looper. fill and completeViews are false unless the example or a test sets them: then a preload
// finds no ad, and a shown video is neither watched to the end nor rewarded.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import java.util.Collections;

public final class AppLovinIncentivizedInterstitial {

    public static boolean fill;
    public static boolean completeViews;

    private AppLovinAd ad;
    private String userIdentifier;

    /**
     * The context is ignored here, while the AppLovin SDK builds the interstitial on the SDK
     * instance tied to that context.
     */
    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial();
    }

    public void setUserIdentifier(String id) {
        userIdentifier = id;
    }

    public void preload(final AppLovinAdLoadListener listener) {
        post(() -> {
            if (fill) {
                ad = new AppLovinAd();
                if (listener != null) {
                    listener.adReceived(ad);
                }
            } else if (listener != null) {
                listener.failedToReceiveAd(204);
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return ad != null;
    }

    public void show(Context context, final AppLovinAdRewardListener reward, final AppLovinAdVideoPlaybackListener playback,
                     final AppLovinAdDisplayListener display) {
        final AppLovinAd shown = ad;
        ad = null;
        post(() -> {
            display.adDisplayed(shown);
            playback.videoPlaybackBegan(shown);
            if (completeViews) {
                // The response map is always empty here, while the AppLovin SDK passes the
                // server's validation response, such as the reward currency and amount.
                reward.userRewardVerified(shown, Collections.<String, String>emptyMap());
            }
            playback.videoPlaybackEnded(shown, completeViews ? 100 : 0, completeViews);
            display.adHidden(shown);
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
