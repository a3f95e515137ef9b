/*
 * Robolectric tests for AdsManager's ad handling. They check that a failed interstitial load
 * reports one error without starting another load, that disabled ads do not stall the show calls,
 * and that a banner hidden before its pending measure reports a height of 0.
 */
package com.dradario.android.advt;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.dradario.android.advt.admob.AdMobBanner;
import com.dradario.android.advt.fyber.FyberVideo;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {

    @Test
    public void failedInterstitialLoadIsReportedOnceWithoutReenteringTheLoad() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FyberVideo interstitial = new FyberVideo(activity, "token");
        interstitial.setAppId("app");
        // This is a one-element array, because the anonymous listener can only capture an
        // effectively final variable and still needs to count.
        int[] errors = {0};
        AdsManager manager = new AdsManager();
        manager.setInterstitials(interstitial);
        manager.setListener(new AdEventListener() {
            @Override
            public void onAdError(BaseAd ad, AdStatus status) {
                errors[0]++;
            }
        });

        manager.showInterstitialAd(null);
        // No error is reported during the show call itself, only later from the looper.
        assertEquals(0, errors[0]);
        // every request answers on the main looper, so a repeated load would report again
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Capped at 10 tasks, so a load that keeps reposting ends the loop. The idle check then
        // catches that case instead of the test hanging.
        for (int i = 0; i < 10 && !looper.isIdle(); i++) looper.runOneTask();
        assertEquals(1, errors[0]);
        assertTrue(looper.isIdle());
    }

    @Test
    public void disabledUnfinishedAdsAreSkippedOnceRound() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdMobBanner banner = new AdMobBanner(activity, AdSizes.SMALL);
        FyberVideo interstitial = new FyberVideo(activity, "token");
        // Both ads are disabled, so each show call must step past them.
        banner.enabled = interstitial.enabled = false;
        AdsManager manager = new AdsManager();
        manager.setBanners(banner);
        manager.setInterstitials(interstitial);

        // Runs on another thread, so a show call that never returns fails the isAlive check after
        // the 5-second join rather than hanging the test. As a daemon, a stuck thread does not
        // keep the JVM alive.
        Thread walk = new Thread(() -> {
            manager.showBanner(null);
            manager.showInterstitialAd(null);
        });
        walk.setDaemon(true);
        walk.start();
        walk.join(5000);
        assertFalse(walk.isAlive());
    }

    @Test
    public void aBannerHiddenBeforeItsMeasureTellsItsSizeListenerZero() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdMobBanner banner = new AdMobBanner(activity, AdSizes.SMALL);
        List<Integer> heights = new ArrayList<>();
        AdsManager manager = new AdsManager();
        manager.setBanners(banner);
        manager.setBannerSizeListener(new BannerAd.SizeListener() {
            @Override
            public <V extends View> void onHeightChanged(int height) {
                heights.add(height);
            }
        });
        AdView view = banner.getView();
        // Lays out the view 320 by 50, so the first report is expected to be 50.
        view.layout(0, 0, 320, 50);
        manager.showBanner(null);
        banner.showAd(activity);
        // This pre-draw delivers the first measured height, 50.
        view.getViewTreeObserver().dispatchOnPreDraw();

        // hidden after a measure was scheduled, before the next draw
        banner.showAd(activity);
        banner.hide();
        view.getViewTreeObserver().dispatchOnPreDraw();
        // Exactly two reports are expected, 50 then 0, with no stale 50 after the hide.
        assertEquals(asList(50, 0), heights);
    }
}
