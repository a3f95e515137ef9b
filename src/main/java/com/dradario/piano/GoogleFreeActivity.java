/*
 * Google Play free edition of the activity. It builds the game's AppConfig, deciding tablet from a
 * resource flag or the screen diagonal and reading the version code. setupAdLayout builds the ad
 * stack: a mediated banner, an interstitial and a rewarded video, plus an AdsManager subclass that
 * logs banner no-fills. It also ties banner height changes to applyBannerOffset. onCreate then
 * chains the launch promos into interstitial preloading, and first() limits that observable to one
 * result for getInterstitialPreload. When turbo is detected the ad manager is disabled, and no
 * banner view, size listener or launch interstitial is set up.
 */
package com.dradario.piano;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.dradario.analytics.AnalyticsBuilder;
import com.dradario.android.advt.AdEventListener;
import com.dradario.android.advt.AdSizes;
import com.dradario.android.advt.AdStatus;
import com.dradario.android.advt.AdsManager;
import com.dradario.android.advt.BannerAd;
import com.dradario.android.advt.BaseAd;
import com.dradario.android.advt.fyber.FyberRewardedVideo;
import com.dradario.android.advt.fyber.FyberVideo;
import com.dradario.android.advt.mediation.MediatedAdMobBanner;
import com.dradario.app.AppConfig;
import com.dradario.app.CommandParams;
import com.dradario.custoppromos.PromoConstants;
import com.dradario.piano.ads.InterstitialPreloader;
import com.dradario.realpiano.appinchina.R;
import com.dradario.g.device.TurboDetector;

import java.util.List;

public class GoogleFreeActivity extends FreeActivity {

    /**
     * This stays null until onCreate assigns it after super.onCreate.
     */
    private rx.Observable<Boolean> interstitialPreload;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // adManager already exists here, because super.onCreate ran setupAdLayout. The
        // observable is kept for getInterstitialPreload.
        interstitialPreload = getConfigHelper()
                .getPromosForEvent(PromoConstants.DefaultEvents.OnLaunch.getName())
                .flatMap((rx.functions.Func1) results -> InterstitialPreloader.preloadInterstitials(GoogleFreeActivity.this.adManager, (List) results))
                .first();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected final AppConfig createGameConfig() {
        // The diagonal comes from pixel counts divided by the per-axis dpi, combined by
        // Pythagoras.
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        // widthInches and heightInches hold squared inches. For example, 1080 by 1920 pixels at
        // 420 dpi gives 6.61 + 20.90, a diagonal of about 5.24, which is under 5.9, so tablet
        // stays false unless the tablet flag is set.
        final double widthInches = Math.pow(metrics.widthPixels / metrics.xdpi, 2);
        final double heightInches = Math.pow(metrics.heightPixels / metrics.ydpi, 2);
        final double diagonalInches = Math.sqrt(widthInches + heightInches);
        // Either the resource flag or a diagonal over 5.9 inches marks the device as a tablet.
        boolean tablet = getResources().getBoolean(R.bool.tablet) || diagonalInches > 5.9;
        // The version code stays 0 if the package lookup throws.
        int versionCode = 0;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new AppConfig.Builder()
                .setMarket(AppConfig.Market.GOOGLE_PLAY)
                .disableAnalytics(false)
                // Debug stays off: the saved settings' file is named after the config's debug flag
                // (PianoGame.getName), so turning it on would leave the settings behind.
                .disableDebugMode(true)
                .setTablet(tablet)
                .setVersionCode(versionCode)
                .build();
    }

    @Override
    public final rx.Observable<Boolean> getInterstitialPreload() {
        return interstitialPreload;
    }

    @Override
    protected final void setupAdLayout(RelativeLayout root) {
        boolean turboActivated = TurboDetector.isTurboActivated(this);

        // This reads the tablet flag that createGameConfig produced.
        boolean tablet = getGame().getConfig().isTablet();

        // tablet, decided in createGameConfig, selects the large banner size and the tablet
        // publisher id.
        final int adSizes = tablet ? AdSizes.LARGE : AdSizes.SMALL;
        final String admobUnitId = tablet ? getString(R.string.admob_publisher_id_tablet) : getString(R.string.admob_publisher_id_phone);

        MediatedAdMobBanner admob = new MediatedAdMobBanner(this, adSizes)
                .setSiteId(getString(R.string.nexage_id));
        admob.setAdUnitId(admobUnitId);
        admob.markFinished(true);

        //Fyber monetization
        final String sToken = getString(R.string.fyber_security_token);
        final String fyberId = getString(R.string.fyber_id);
        // Both video ads share the same security token and app id.
        final FyberVideo fyberInterstitial = new FyberVideo(this, sToken);
        fyberInterstitial.setAppId(fyberId);
        fyberInterstitial.setSoundEnabled(true);
        final FyberRewardedVideo fyberRewardedVideo = new FyberRewardedVideo(this, sToken);
        fyberRewardedVideo.setAppId(fyberId);
        fyberRewardedVideo.setSoundEnabled(true);
        // The video shows only when cancelRewardedVideoWait returns true, meaning a live wait
        // thread was interrupted. A load started by onReady with no wait, or one arriving after
        // the 7 s timeout, is therefore not shown automatically.
        fyberRewardedVideo.setListener(new AdEventListener() {
            @Override
            public final synchronized void onAdLoaded(BaseAd adBase) {
                if (cancelRewardedVideoWait() && unlockManager.isViewShown(pianoUi.getAdvancedView())) {
                    adManager.showRewardedVideo(GoogleFreeActivity.this);
                }
                super.onAdLoaded(adBase);
            }
        });

        // Both go through createLayoutParams, so both heights wrap content. The box wraps its
        // width, while the banner fills the box's width.
        final RelativeLayout.LayoutParams boxParams = createLayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        final RelativeLayout.LayoutParams adsParams = createLayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // This is the container that ShowAdRunnable and HideAdRunnable make visible or gone.
        layout = new RelativeLayout(this);

        adManager = new AdsManager() {
            @Override
            public final void onAdError(BaseAd adBase, com.dradario.android.advt.AdStatus error) {
                super.onAdError(adBase, error);

                final ConnectivityManager connMgr =
                        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                final NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                final boolean isConnected = networkInfo != null;
                // A no_fill event is logged only for a banner whose error is NO_FILL while
                // getActiveNetworkInfo returns a non-null network.
                if (adBase instanceof BannerAd && error == AdStatus.NO_FILL && isConnected)
                    AnalyticsBuilder.get().logEvent("no_fill");
            }
        };

        adManager.setBannersEnabled(false);
        adManager.setInterstitials(fyberInterstitial);
        adManager.setRewardedVideos(fyberRewardedVideo);

        // Ads stay enabled only when turbo is not activated.
        adManager.setEnabled(!turboActivated);

        if (!turboActivated) {
            // Without turbo the box joins the root and holds the banner view. In turbo, layout is
            // created but never attached.
            root.addView(layout, boxParams);
            layout.addView(admob.getView(), adsParams);
            adManager.setBanners(admob);

            adManager.setBannerSizeListener(new BannerAd.SizeListener() {
                @Override
                public final void onHeightChanged(int height) {
                    // A zero or negative height keeps the previous bannerHeight, so
                    // applyBannerOffset always gets the last positive height.
                    if (height > 0)
                        bannerHeight = height;
                    applyBannerOffset(bannerHeight);
                }
            });

            // An interstitial is requested once, at setup.
            adManager.showInterstitialAd((BaseAd.AdOptions) null);
        }
    }


    @Override
    public final CommandParams dispatchCommand(int commandId, CommandParams args) {
        return super.dispatchCommand(commandId, args);
    }
}
