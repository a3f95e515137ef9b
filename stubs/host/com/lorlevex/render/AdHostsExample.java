// The example for the ad plug-ins (not a test, not a stand-in): the Fyber mediation adapters
// (com.fyber.mediation), the Miterix banner for AdMob, the Lorlevex SDK pieces (com.lorlevex) and
// AppPromoActivity are loaded by hosts no registry serves (the Fyber mediation SDK, the AdMob SDK,
// the Lorlevex 360-degree renderer, an ad SDK). This class does those hosts' part and nothing
// more: under Robolectric it starts every adapter, requests, shows and prints what each forwarded,
// loads the Miterix banner with and without an ad, then calls the Lorlevex pieces and opens the
// promo activity, printing what came back. Every Fyber network here has an ad, and every video is
// watched to the end and clicked, because this example asks for it. It sits in com.lorlevex.render
// since the renderer it plays reaches GyroCamera.setListener and SlotAllocator, package-private.
// Run: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.lorlevex.render.AdHostsExample
package com.lorlevex.render;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.chartboost.sdk.Chartboost;
import com.dradario.android.advt.internal.AppPromoActivity;
import com.dradario.android.advt.internal.AppPromoContent;
import com.dradario.android.advt.internal.AppPromoIds;
import com.dradario.host.FileServer;
import com.facebook.ads.AdView;
import com.fyber.ads.banners.BannerSize;
import com.fyber.ads.banners.mediation.BaseBanner;
import com.fyber.ads.interstitials.mediation.BaseInterstitial;
import com.fyber.ads.videos.mediation.BaseRewardedVideo;
import com.fyber.mediation.MediationAdapter;
import com.fyber.mediation.adcolony.AdColonyAdapter;
import com.fyber.mediation.applovin.AppLovinAdapter;
import com.fyber.mediation.chartboost.ChartboostAdapter;
import com.fyber.mediation.facebook.FacebookAdapter;
import com.fyber.mediation.lorlevex.LorlevexAdapter;
import com.fyber.mediation.unityads.UnityAdsAdapter;
import com.fyber.mediation.vungle.VungleAdapter;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.jirbo.adcolony.AdColony;
import com.lorlevex.core.Config;
import com.lorlevex.core.ExpirationTimer;
import com.lorlevex.core.FeedbackSender;
import com.lorlevex.core.FetcherTimeoutTimer;
import com.lorlevex.core.Logger;
import com.lorlevex.core.SwipeDetector;
import com.lorlevex.core.ThreadPools;
import com.lorlevex.core.ViewPlacement;
import com.lorlevex.adinfo.AdvertisingIdFetcher;
import com.lorlevex.debugging.DebugLogger;
import com.lorlevex.LorleVexAd;
import com.miterix.api.ads.mediations.MiterixBannerForGoogle;
import com.miterix.api.ads.sdk.MiterixAdView;
import com.miterix.api.ads.sdk.MiterixErrorCode;
import com.unity3d.ads.UnityAds;
import com.vungle.publisher.VunglePub;

import java.net.URI;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class AdHostsExample {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AdHostsExample.class);
        for (Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        everyNetworkFills();

        // The mediation host: start each adapter with its network's settings.
        MediationAdapter.setCustomId("example-user");
        ChartboostAdapter chartboost = new ChartboostAdapter();
        UnityAdsAdapter unity = new UnityAdsAdapter();
        LorlevexAdapter lorlevex = new LorlevexAdapter();
        AdColonyAdapter adColony = new AdColonyAdapter();
        AppLovinAdapter appLovin = new AppLovinAdapter();
        VungleAdapter vungle = new VungleAdapter();
        FacebookAdapter facebook = new FacebookAdapter();
        print("started", Arrays.asList(chartboost.start(activity, settings("AppId", "cb-app", "AppSignature", "cb-signature")),
                unity.startAdapter(activity, settings("game.id.key", "1234567", "zone.id.interstitial", "video", "zone.id.rewarded.video", "rewardedVideo")),
                lorlevex.startAdapter(activity, settings("lorlevex.int.appkey", "int-key", "lorlevex.rv.appkey", "rv-key")),
                adColony.start(activity, settings("AppId", "adcolony-app", "ZoneIds", "zone1,zone2")),
                appLovin.start(activity, settings()),
                vungle.startAdapter(activity, settings("app.id", "vungle-app")),
                facebook.startAdapter(activity, settings("bannerPlacementId", "fb-banner"))));
        idle(Duration.ofSeconds(2));

        // Interstitials: request, show, and what each forwarded.
        for (BaseInterstitial ad : Arrays.asList(chartboost.getInterstitial(), unity.getInterstitialMediationAdapter(), lorlevex.getInterstitialAdapter())) {
            ad.requestAd(activity, new HashMap<String, Object>());
            idle(Duration.ofSeconds(2));
            ad.showAd(activity);
            idle(Duration.ofSeconds(2));
            print(name(ad), ad.getEvents());
        }
        // Rewarded videos.
        for (BaseRewardedVideo<?> video : Arrays.<BaseRewardedVideo<?>>asList(chartboost.getRewardedVideo(), unity.getVideoMediationAdapter(),
                lorlevex.getRewardedVideoAdapter(), adColony.getRewardedVideo(), appLovin.getRewardedVideo(), vungle.getVideoMediationAdapter())) {
            video.loadVideo();
            idle(Duration.ofSeconds(2));
            video.showVideo(activity);
            idle(Duration.ofSeconds(2));
            print(name(video), video.getEvents());
        }
        // Banner: request, then a tap on the loaded banner.
        BaseBanner<?> banner = facebook.getBannerMediationAdapter();
        banner.requestBanner(activity, Arrays.asList(BannerSize.STANDARD));
        idle(Duration.ofSeconds(2));
        banner.getLoadedBanner().getView().performClick();
        idle(Duration.ofSeconds(2));
        print(name(banner), banner.getEvents());
        // The AdMob host: the Miterix custom-event banner, once with an ad, once with no fill.
        MiterixBannerForGoogle.MITERIX_APP_ID = "miterix-app";
        MiterixBannerForGoogle miterix = new MiterixBannerForGoogle();
        CustomEventBannerListener admob = new CustomEventBannerListener() {
            @Override public void onAdLoaded(View view) { print("MiterixBannerForGoogle", "loaded " + view.getClass().getSimpleName()); }
            @Override public void onAdFailedToLoad(int errorCode) { print("MiterixBannerForGoogle", "failed, error code " + errorCode); }
            @Override public void onAdClicked() { print("MiterixBannerForGoogle", "clicked"); }
            @Override public void onAdLeftApplication() { print("MiterixBannerForGoogle", "left application"); }
        };
        for (MiterixErrorCode result : new MiterixErrorCode[]{null, MiterixErrorCode.NO_FILL}) {
            MiterixAdView.setLoadResult(result);
            miterix.requestBannerAd(activity, admob, "miterix", AdSize.BANNER, null, null);
            idle(Duration.ofSeconds(2));
        }
        miterix.onDestroy();

        // The Lorlevex pieces.
        print("Config", Config.baseUrl + ", cache " + Config.cacheDuration + " ms");
        Logger.log("AdHostsExample", "a line for the debug log");
        print("DebugLogger", DebugLogger.getLines());
        try (FileServer server = FileServer.start()) {
            System.setProperty("lorlevex.feedback.scheme", "http");
            System.setProperty("lorlevex.feedback.url", URI.create(server.url()).getAuthority() + "/api/v2/events");
            new FeedbackSender().sendFeedback("ad-42");
            Thread.sleep(1000); // the GET is fire-and-forget: the file server prints it
        }
        ThreadPools.getCachedExecutor().submit(new AdvertisingIdFetcher(activity, new AdvertisingIdFetcher.AdInfoListener() {
            @Override
            public void onAdInfoReady(String adId, boolean dntValue) {
                print("AdvertisingIdFetcher", adId + ", limit tracking " + dntValue);
            }
        })).get();
        new ExpirationTimer(60000L, () -> print("ExpirationTimer", "expired")).start();
        new FetcherTimeoutTimer(60000L, () -> print("FetcherTimeoutTimer", "timed out")).start();
        idle(Duration.ofMinutes(4));
        View view = new View(activity);
        SwipeDetector swipe = new SwipeDetector(100, right -> print("SwipeDetector", right ? "right" : "left"));
        swipe.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 10, 0));
        swipe.onTouch(view, MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, 10, 0));
        ViewPlacement placement = new ViewPlacement();
        print("ViewPlacement", placement.getLeft() + "," + placement.getTop() + " " + placement.getWidth() + "x" + placement.getHeight());

        // The renderer's part: the camera turned by the sensors and by touch, its shader program.
        GyroCamera camera = GyroCamera.builder().build();
        camera.setListener(event -> print("GyroCamera", event));
        camera.setAccelEnabled(true);
        camera.setGyroEnabled(true);
        for (double azimuth : new double[]{0, 90, -90, 180}) {
            camera.onOrientationChanged(new float[]{(float) Math.toRadians(azimuth), 0, 0});
        }
        camera.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        camera.onTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, 200, 120, 0));
        camera.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 200, 120, 0));
        ShaderProgram program = new ShaderProgram(0);
        program.load(activity);
        program.use();
        camera.updateProjection(1920, 1080);
        camera.applyMatrices(program);
        print("ShaderProgram", "mvp at " + program.getMvpMatrixLocation() + ", position at " + program.getPositionLocation());
        SlotAllocator slots = new SlotAllocator();
        SlotAllocator.Handle first = slots.acquire();
        SlotAllocator.Handle second = slots.acquire();
        first.release();
        boolean afterOne = second.isEnabled();
        second.release();
        print("SlotAllocator", "enabled after one release " + afterOne + ", after both " + second.isEnabled());

        // AppPromoActivity, as its sender starts it: tap the image, then close another one.
        Parcel parcel = Parcel.obtain();
        parcel.writeString("Real Guitar");
        parcel.writeString("https://example.com/real-guitar");
        parcel.writeInt(0);
        parcel.setDataPosition(0);
        Intent intent = new Intent(activity, AppPromoActivity.class).putExtra("app_promo_content", AppPromoContent.CREATOR.createFromParcel(parcel));
        AppPromoActivity promo = Robolectric.buildActivity(AppPromoActivity.class, intent).setup().get();
        promo.findViewById(AppPromoIds.Id.iv_bg).performClick();
        print("AppPromoActivity image tap", shadowOf(promo).getNextStartedActivity().getData() + ", finishing " + promo.isFinishing());
        promo = Robolectric.buildActivity(AppPromoActivity.class, intent).setup().get();
        promo.findViewById(AppPromoIds.Id.btn_close).performClick();
        print("AppPromoActivity close", "finishing " + promo.isFinishing());
    }

    /** Every Fyber network's stand-in has an ad; its videos are watched to the end and clicked. */
    public static void everyNetworkFills() {
        Chartboost.fill = Chartboost.completeViews = Chartboost.clicks = true;
        UnityAds.fill = UnityAds.completeViews = true;
        LorleVexAd.fill = LorleVexAd.completeViews = LorleVexAd.clicks = true;
        AdColony.fill = AdColony.completeViews = true;
        AppLovinIncentivizedInterstitial.fill = AppLovinIncentivizedInterstitial.completeViews = true;
        VunglePub.fill = VunglePub.completeViews = true;
        AdView.fill = true;
    }

    /** An adapter's settings: keys and values in turn. */
    public static Map<String, Object> settings(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static void idle(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    private static String name(Object adapterPart) {
        return adapterPart.getClass().getName().replace("com.fyber.mediation.", "");
    }

    private static void print(String what, Object value) {
        System.out.println("[example] " + what + ": " + value);
    }
}
