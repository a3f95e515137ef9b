/*
 * Drives the mediation adapters of several ad networks through their interstitial, rewarded-video
 * and banner flows under Robolectric, and checks the ordered event names each adapter records in
 * getEvents. Each test builds fresh adapters and starts them with a settings map from
 * AdHostsExample. It then requests and shows ads, calling idle after each step so that callbacks
 * posted to the main looper have run before the next step. Tests switch network behaviour by
 * setting static flags on the network SDK classes directly, such as AdView.fill and the
 * completeViews flags. The helpers startVideos, loadAndShow and startBanner hold the set-up the
 * tests share.
 */
package com.fyber.mediation;

import static com.lorlevex.render.AdHostsExample.everyNetworkFills;
import static com.lorlevex.render.AdHostsExample.settings;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.chartboost.sdk.Chartboost;
import com.facebook.ads.AdView;
import com.fyber.ads.banners.BannerSize;
import com.fyber.ads.banners.mediation.BaseBanner;
import com.fyber.ads.interstitials.mediation.BaseInterstitial;
import com.fyber.ads.videos.mediation.BaseRewardedVideo;
import com.fyber.mediation.adcolony.AdColonyAdapter;
import com.fyber.mediation.adcolony.video.AdColonyRewardedVideo;
import com.fyber.mediation.applovin.AppLovinAdapter;
import com.fyber.mediation.applovin.video.AppLovinRewardedVideo;
import com.fyber.mediation.chartboost.ChartboostAdapter;
import com.fyber.mediation.facebook.FacebookAdapter;
import com.fyber.mediation.lorlevex.LorlevexAdapter;
import com.fyber.mediation.lorlevex.interstitial.LorlevexInterstitial;
import com.fyber.mediation.unityads.UnityAdsAdapter;
import com.fyber.mediation.vungle.VungleAdapter;
import com.jirbo.adcolony.AdColony;
import com.lorlevex.core.LorleVexError;
import com.lorlevex.LorleVexAd;
import com.unity3d.ads.UnityAds;
import com.vungle.publisher.VunglePub;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediationAdaptersTest {

    private Activity activity;

    @Before
    public void setUp() {
        // A real Activity driven through its whole setup; every adapter gets it as the context for
        // its start, request and show calls.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Runs before every test; the tests below change static flags such as AdView.fill and the
        // completeViews flags and never put them back themselves.
        everyNetworkFills();
    }

    @Test
    public void interstitialsAreRequestedShownAndForwarded() {
        ChartboostAdapter chartboost = new ChartboostAdapter();
        chartboost.start(activity, settings("AppId", "app", "AppSignature", "signature"));
        UnityAdsAdapter unity = new UnityAdsAdapter();
        unity.startAdapter(activity, settings("game.id.key", "17", "zone.id.interstitial", "video"));
        LorlevexAdapter lorlevex = new LorlevexAdapter();
        lorlevex.startAdapter(activity, settings("lorlevex.int.appkey", "key"));
        // One idle after all three starts lets their initialisation callbacks run before any
        // request is made.
        idle();
        for (BaseInterstitial ad : asList(chartboost.getInterstitial(), unity.getInterstitialMediationAdapter(), lorlevex.getInterstitialAdapter())) {
            // Events left over from start-up are dropped, so each list asserted below holds only
            // what the request and show produced.
            ad.getEvents().clear();
            ad.requestAd(activity, new HashMap<String, Object>());
            // Idling between request and show lets the availability callback arrive before showAd
            // is called.
            idle();
            ad.showAd(activity);
            idle();
        }
        // Chartboost reports both its close and its dismiss as closed, then caches the next ad.
        assertEquals(asList("available", "shown", "clicked", "closed", "closed", "available"), chartboost.getInterstitial().getEvents());
        // Unity records no clicked event here, unlike the other two networks.
        assertEquals(asList("available", "shown", "closed"), unity.getInterstitialMediationAdapter().getEvents());
        assertEquals(asList("available", "shown", "clicked", "closed"), lorlevex.getInterstitialAdapter().getEvents());
    }

    @Test
    public void lorlevexInterstitialTellsNoFillFromErrors() {
        LorlevexInterstitial ad = new LorlevexInterstitial(new LorlevexAdapter(), activity, "key");
        // The message No ads found becomes not available, while Timeout becomes request error:
        // Timeout, so the adapter tells a no-fill apart from a failed request by the error's
        // message.
        ad.onAdFailed(new LorleVexError("No ads found"));
        ad.onAdFailed(new LorleVexError("Timeout"));
        assertEquals(asList("not available", "request error: Timeout"), ad.getEvents());
    }

    @Test
    public void rewardedVideosAreLoadedShownAndRewarded() {
        for (BaseRewardedVideo<?> video : startVideos()) {
            // The class name is the assertion message, so a failure names the adapter; AppLovin
            // ends a view with dismissed, where the other five end with finished.
            assertEquals(video.getClass().getName(), asList("Success", "shown", "reward",
                    video instanceof AppLovinRewardedVideo ? "dismissed" : "finished"), loadAndShow(video));
        }
    }

    @Test
    public void noRewardWithoutACompletedView() {
        // The chained assignments clear both flags at once; with every network's completeViews
        // flag false, each video is expected to skip both reward and the finishing event and to
        // end with dismissed.
        Chartboost.completeViews = Chartboost.clicks = false;
        UnityAds.completeViews = LorleVexAd.completeViews = AdColony.completeViews = false;
        AppLovinIncentivizedInterstitial.completeViews = VunglePub.completeViews = false;
        for (BaseRewardedVideo<?> video : startVideos()) {
            assertEquals(video.getClass().getName(), asList("Success", "shown", "dismissed"), loadAndShow(video));
        }
    }

    @Test
    public void adColonyTriesItsZonesAgainOnceEachWasReportedUnavailable() {
        AdColonyAdapter adapter = new AdColonyAdapter();
        adapter.start(activity, settings("AppId", "app", "ZoneIds", "zone1,zone2"));
        idle();
        AdColonyRewardedVideo video = (AdColonyRewardedVideo) adapter.getRewardedVideo();
        // zone1 is reported unavailable twice and zone2 once, then zone1 comes back; the assertion
        // expects Success despite the duplicate report, and since no idle follows loadVideo,
        // Success has to be recorded before loadVideo returns.
        video.updateAvailability(false, "zone1");
        video.updateAvailability(false, "zone1");
        video.updateAvailability(false, "zone2");
        video.updateAvailability(true, "zone1");
        video.loadVideo();
        assertEquals(asList("Success"), video.getEvents());
    }

    @Test
    public void appLovinRewardsOnlyAVerifiedAndFullyWatchedView() {
        // Built directly with a user id rather than through AppLovinAdapter.start, so the test can
        // call the listener methods by hand.
        AppLovinRewardedVideo video = new AppLovinRewardedVideo(new AppLovinAdapter(), activity, "user");
        AppLovinAd ad = new AppLovinAd();
        // Three views follow: the first is verified but ends at 60 with false, giving only
        // dismissed; the second ends at 100 with true but is not verified, also giving only
        // dismissed, so the first view's verification does not carry over; the third is verified
        // and fully watched, giving reward before dismissed.
        video.userRewardVerified(ad, null);
        video.videoPlaybackEnded(ad, 60, false);
        video.adHidden(ad);
        video.videoPlaybackEnded(ad, 100, true);
        video.adHidden(ad);
        video.userRewardVerified(ad, null);
        video.videoPlaybackEnded(ad, 100, true);
        video.adHidden(ad);
        assertEquals(asList("dismissed", "dismissed", "reward", "dismissed"), video.getEvents());
    }

    @Test
    public void bannerIsLoadedAndForwardsClicks() {
        BaseBanner<?> banner = startBanner();
        // The click goes to the view of the loaded banner, and the idle after it lets the clicked
        // event be posted.
        banner.requestBanner(activity, asList(BannerSize.STANDARD));
        idle();
        banner.getLoadedBanner().getView().performClick();
        idle();
        assertEquals(asList("loaded", "clicked"), banner.getEvents());
    }

    @Test
    public void bannerReportsUnsupportedSizesAndNoFill() {
        BaseBanner<?> banner = startBanner();
        // A 728 by 90 size is rejected with the invalid banner size error before the no-fill flag
        // below is cleared.
        banner.requestBanner(activity, asList(new BannerSize(728, 90)));
        AdView.fill = false;
        // An empty size list is not rejected as an invalid size; with AdView.fill false, the
        // request ends in the Facebook no-fill error with code 1001.
        banner.requestBanner(activity, Collections.<BannerSize>emptyList());
        idle();
        assertEquals(asList("error: Error: invalid banner size", "error: Facebook ad error (1001): No fill"), banner.getEvents());
    }

    private List<BaseRewardedVideo<?>> startVideos() {
        // Starts all six rewarded-video adapters, each with the settings keys its network reads
        // (AppLovin gets an empty map), and idles once so that they finish starting before any
        // load.
        ChartboostAdapter chartboost = new ChartboostAdapter();
        chartboost.start(activity, settings("AppId", "app", "AppSignature", "signature"));
        UnityAdsAdapter unity = new UnityAdsAdapter();
        unity.startAdapter(activity, settings("game.id.key", "17", "zone.id.rewarded.video", "rewardedVideo"));
        LorlevexAdapter lorlevex = new LorlevexAdapter();
        lorlevex.startAdapter(activity, settings("lorlevex.rv.appkey", "key"));
        AdColonyAdapter adColony = new AdColonyAdapter();
        adColony.start(activity, settings("AppId", "app", "ZoneIds", "zone1,zone2"));
        AppLovinAdapter appLovin = new AppLovinAdapter();
        appLovin.start(activity, settings());
        VungleAdapter vungle = new VungleAdapter();
        vungle.startAdapter(activity, settings("app.id", "app"));
        idle();
        // The order of this list only sets the order in which videos are checked; each video keeps
        // its own events.
        return asList(chartboost.getRewardedVideo(), unity.getVideoMediationAdapter(), lorlevex.getRewardedVideoAdapter(),
                adColony.getRewardedVideo(), appLovin.getRewardedVideo(), vungle.getVideoMediationAdapter());
    }

    private List<String> loadAndShow(BaseRewardedVideo<?> video) {
        // Events from load and show build up on the same video, so the returned list starts with
        // the load result Success.
        video.loadVideo();
        idle();
        video.showVideo(activity);
        idle();
        return video.getEvents();
    }

    private BaseBanner<?> startBanner() {
        FacebookAdapter facebook = new FacebookAdapter();
        // No idle follows the start; the banner tests idle after their requests instead.
        facebook.startAdapter(activity, settings("bannerPlacementId", "placement"));
        return facebook.getBannerMediationAdapter();
    }

    private static void idle() {
        // Advances the main looper's clock by two seconds and runs every task posted or delayed up
        // to then; callbacks delayed by longer would still be pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
