/*
 * Starts the Chartboost SDK for mediation and routes its delegate callbacks to the interstitial
 * and rewarded-video handlers. start checks the app id and signature, reads the caching flags, and
 * posts the SDK setup to the main thread. The two handlers and the delegate are created inside
 * that posted block, so the getters return null until it has run. After the SDK reports
 * initialization, the delegate waits, then caches the first interstitial and rewarded video. Its
 * callbacks turn cache, failure, click, close and completion events into handler calls.
 */
package com.fyber.mediation.chartboost;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.CBLocation;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;
import com.fyber.SdkInfo;
import com.fyber.ads.banners.mediation.BaseBanner;
import com.fyber.ads.interstitials.mediation.BaseInterstitial;
import com.fyber.ads.videos.mediation.BaseRewardedVideo;
import com.fyber.mediation.MediationAdapter;
import com.fyber.mediation.annotations.AdapterDefinition;
import com.fyber.mediation.chartboost.interstitial.ChartboostInterstitialHandler;
import com.fyber.mediation.chartboost.video.ChartboostRewardedVideo;
import com.fyber.utils.FyberLogger;
import com.fyber.utils.StringUtils;

import java.util.Map;

@AdapterDefinition(name = "Chartboost", version = ChartboostAdapter.VERSION, apiVersion = 5, sdkFeatures = {"banners", "blended"})
public class ChartboostAdapter extends MediationAdapter {
	
	public static final String VERSION = "6.6.1-r2";
	public static final String TAG = ChartboostAdapter.class.getSimpleName();

    ChartboostRewardedVideo rewardedVideoHandler;

    ChartboostInterstitialHandler interstitialHandler;

    // Both are read from the start settings and default to true. Either one being true turns on
    // auto-caching, and each one separately gates its own first cache request in didInitialize.
    private boolean cacheRewardedVideo;
    private boolean cacheInterstitials;

    // Bound to the main looper, so the SDK setup and the delayed cache requests run on the UI
    // thread whichever thread calls start.
    private Handler mainHandler = new Handler(Looper.getMainLooper());

	@Override
	public final BaseRewardedVideo getRewardedVideo() {
		return rewardedVideoHandler;
	}

	@Override
	public final BaseInterstitial getInterstitial() {
		return interstitialHandler;
	}

    @Override
    public final boolean start(final Activity context, final Map<String,Object> startSettings) {
        FyberLogger.info(TAG, "Starting Chartboost adapter.");
        
        final String appId = getParam(startSettings, "AppId", String.class);
        final String appSignature = getParam(startSettings, "AppSignature", String.class);

        // Both credentials are required; returning false here leaves the SDK untouched and both
        // handlers null.
        if (StringUtils.isEmpty(appId)) {
            FyberLogger.debug(TAG, "Chartboost App ID is missing. Adapter won't start.");
            return false;
        }
        
        if (StringUtils.isEmpty(appSignature)) {
            FyberLogger.debug(TAG, "Chartboost App Signature is missing. Adapter won't start.");
            return false;
        }
        
        this.cacheRewardedVideo = this.getParam(startSettings, "CacheRewardedVideo", true, Boolean.class);
        this.cacheInterstitials = this.getParam(startSettings, "CacheInterstitials", true, Boolean.class);
        
        // The SDK calls run later on the main thread, so start returns true before they happen,
        // and a failure inside the block does not change the return value.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                Chartboost.startWithAppId(context, appId, appSignature);

                Chartboost.onCreate(context);

                // Example: CacheInterstitials false with CacheRewardedVideo true still turns
                // auto-caching on.
                Chartboost.setAutoCacheAds(cacheInterstitials || cacheRewardedVideo);

                // The handlers are created before the delegate is registered, and the delegate
                // callbacks call methods on them.
                interstitialHandler = new ChartboostInterstitialHandler(ChartboostAdapter.this);
                rewardedVideoHandler = new ChartboostRewardedVideo(ChartboostAdapter.this);

                ChartboostDelegate chartboostDelegate = new ChartboostEventListener();

                Chartboost.setDelegate(chartboostDelegate);

                Chartboost.onStart(context);
                Chartboost.onResume(context);
                // Tags the SDK session as mediated, passing SdkInfo.VERSION.
                Chartboost.setMediation(Chartboost.CBMediation.CBMediationFyber, SdkInfo.VERSION);

                // LogLevel must exactly match a CBLogging.Level constant name. A missing key makes
                // valueOf throw NullPointerException and an unknown name throws
                // IllegalArgumentException, and both fall back to ALL.
                String logLevel = getParam(startSettings, "LogLevel", String.class);
                CBLogging.Level cbLevel;
                try {
                    cbLevel = CBLogging.Level.valueOf(logLevel);
                } catch (IllegalArgumentException | NullPointerException x) {
                    FyberLogger.info(TAG, "No or not proper value has been passed to 'LogLevel' setting key, setting ALL by default.");
                    cbLevel = CBLogging.Level.ALL;
                }

                Chartboost.setLoggingLevel(cbLevel);
                Chartboost.setCustomId(getCustomId());
            }
        });
        
        return true;
    }

	@Override
	public final String getVersion() {
		return VERSION;
	}

	@Override
	public final String getName() {
		return "Chartboost";
	}

    public final boolean isCacheInterstitials() {
        return this.cacheInterstitials;
    }

    public final boolean isCacheRewardedVideo() {
        return this.cacheRewardedVideo;
    }

    @Override
	public final BaseBanner<ChartboostAdapter> getBanner() {
		return null;
	}

	// Single delegate registered in start. It logs each event and forwards interstitial and
	// rewarded-video events to the handlers; the other overrides only log and defer to the base
	// implementation.
	public final class ChartboostEventListener extends ChartboostDelegate {

        private final String delegateTag;

        public ChartboostEventListener() {
            super();
            delegateTag = "FyberChartboostDelegate";
        }

        @Override
        public final void didInitialize() {
            FyberLogger.debug(delegateTag, "CB did initialize, delaying call for ads for 1500 ms...");
            // Delays the first cache requests by 1500 ms after initialization; each request is
            // gated by its own flag from start.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Request the first ads once the SDK has settled
                    if (cacheInterstitials) {
                        Chartboost.cacheInterstitial(CBLocation.LOCATION_DEFAULT);
                    }
                    if (cacheRewardedVideo) {
                        // The same location string is used again when re-caching after a completed
                        // video in didCompleteRewardedVideo.
                        Chartboost.cacheRewardedVideo("fyber_rewarded_video");
                    }
                }
            }, 1500L);
        }

        @Override
        public final boolean shouldRequestInterstitial(final String location) {
            // Returns the base class answer unchanged; the override only adds logging.
            final boolean shouldRequest = super.shouldRequestInterstitial(location);
            FyberLogger.debug(this.delegateTag, "Should we request for an interstitial? " + shouldRequest);
            return shouldRequest;
        }

        @Override
        public final boolean shouldDisplayInterstitial(final String location) {
            final boolean shouldDisplay = super.shouldRequestInterstitial(location);
            FyberLogger.debug(this.delegateTag, "Should we display an interstitial? " + shouldDisplay);
            return shouldDisplay;
        }

        @Override
        public final void didCacheInterstitial(final String location) {
            super.didCacheInterstitial(location);
            FyberLogger.debug(delegateTag, "Interstitial has been cached.");
            // interstitialHandler is assigned in start's posted block before the delegate is set,
            // so it exists by the time this callback arrives.
            interstitialHandler.onCached();
        }

        @Override
        public final void didFailToLoadInterstitial(final String location, final CBError.CBImpressionError error) {
            FyberLogger.debug(delegateTag, "Interstitial load failed.");
            super.didFailToLoadInterstitial(location, error);
            // NO_AD_FOUND counts as an empty fill and is reported through onNoAd; every other
            // impression error goes to onError with error.toString().
            if (error.equals(CBError.CBImpressionError.NO_AD_FOUND)) {
                FyberLogger.debug(delegateTag, "Location: " + location);
                FyberLogger.debug(delegateTag, "Error: " + error);
                interstitialHandler.onNoAd();
            } else {
                FyberLogger.error(delegateTag, "Location: " + location);
                FyberLogger.error(delegateTag, "Error: " + error);
                interstitialHandler.onError(error.toString());
            }
        }

        @Override
        public final void didDismissInterstitial(final String location) {
            FyberLogger.debug(delegateTag, "Interstitial has been dismissed.");
            super.didDismissInterstitial(location);
            // Dismiss and close both route to onDismissed, so the handler can receive it from
            // either callback.
            interstitialHandler.onDismissed();
        }

        @Override
        public final void didCloseInterstitial(final String location) {
            FyberLogger.debug(delegateTag, "Interstitial has been closed.");
            super.didCloseInterstitial(location);
            interstitialHandler.onDismissed();
        }

        @Override
        public final void didClickInterstitial(final String location) {
            FyberLogger.debug(delegateTag, "Interstitial has been clicked.");
            super.didClickInterstitial(location);
            interstitialHandler.onClicked();
        }

        @Override
        public final void didDisplayInterstitial(final String location) {
            FyberLogger.debug(delegateTag, "Interstitial has been displayed.");
            super.didDisplayInterstitial(location);
            interstitialHandler.onDisplayed();
        }

        @Override
        public final void didFailToRecordClick(final String uri, final CBError.CBClickError error) {
            FyberLogger.debug(delegateTag, "Click failed to be recorded.");
            FyberLogger.error(delegateTag, "URI: " + uri);
            FyberLogger.error(delegateTag, "Error: " + error);
            super.didFailToRecordClick(uri, error);
        }

        @Override
        public final boolean shouldDisplayRewardedVideo(final String location) {
            final boolean shouldDisplay = super.shouldRequestInterstitial(location);
            FyberLogger.debug(delegateTag, "Should we display RV? " + shouldDisplay);
            return shouldDisplay;
        }

        @Override
        public final void didCacheRewardedVideo(final String location) {
            FyberLogger.debug(delegateTag, "RV has been cached");
            // Caching is only logged here; availability is not pushed to rewardedVideoHandler from
            // this callback.
            super.didCacheRewardedVideo(location);
        }

        @Override
        public final void didFailToLoadRewardedVideo(final String location, final CBError.CBImpressionError error) {
            FyberLogger.debug(delegateTag, "RV failed to be loaded.");
            FyberLogger.error(delegateTag, "Location: " + location);
            FyberLogger.error(delegateTag, "Error: " + error);
            // Every load failure, whatever the error, is reported to the handler as no video.
            rewardedVideoHandler.notifyNoVideo();
            super.didFailToLoadRewardedVideo(location, error);
        }

        @Override
        public final void didDismissRewardedVideo(final String location) {
            FyberLogger.debug(delegateTag, "RV has been dismissed");
            super.didDismissRewardedVideo(location);
        }

        @Override
        public final void didCloseRewardedVideo(final String location) {
            FyberLogger.debug(delegateTag, "RV has been closed");
            // Pairs with didClickRewardedVideo: a click is marked, and the close
            // callback acts on it.
            rewardedVideoHandler.onVideoClosed();
            super.didCloseRewardedVideo(location);
        }

        @Override
        public final void didClickRewardedVideo(final String location) {
            FyberLogger.debug(delegateTag, "RV has been clicked");
            rewardedVideoHandler.markClicked();
            super.didClickRewardedVideo(location);
        }

        @Override
        public final void didCompleteRewardedVideo(final String location, final int reward) {
            FyberLogger.debug(delegateTag, "RV has been completed");
            super.didCompleteRewardedVideo(location, reward);
            // Completion is reported before the next video is cached. This re-cache runs whatever
            // the CacheRewardedVideo setting is.
            rewardedVideoHandler.notifyVideoCompleted();
            Chartboost.cacheRewardedVideo("fyber_rewarded_video");
        }

        @Override
        public final void didDisplayRewardedVideo(final String location) {
            FyberLogger.debug(delegateTag, "RV has just been shown");
            super.didDisplayRewardedVideo(location);
        }

        @Override
        public final void willDisplayVideo(final String location) {
            FyberLogger.debug(delegateTag, "RV is about to be displayed");
            super.willDisplayVideo(location);
            // Lets the handler react before the video appears, unlike didDisplayRewardedVideo,
            // which only logs.
            rewardedVideoHandler.onVideoAboutToDisplay();
        }
    }

}
