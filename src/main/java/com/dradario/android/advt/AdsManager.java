/*
 * Coordinates banners, interstitials and rewarded videos. Each kind is kept in an array with an
 * atomic current index. The manager registers itself as the listener of every ad it shows, reacts
 * to that ad's events, and then forwards them to an optional outer listener. Banner and
 * interstitial errors advance the index and try again. A finished interstitial that errors is
 * retried after 15 seconds, and a closed interstitial makes the manager show the current
 * interstitial again. The setters must run before the show methods, which throw
 * IllegalStateException when nothing is set. The activity lifecycle calls are forwarded to the
 * banners and interstitials.
 */
package com.dradario.android.advt;

import android.app.Activity;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

public class AdsManager extends AdEventListener {
    /**
     * A handler bound to the main looper makes the delayed retry run on the UI thread, whatever
     * thread posted it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reuses the last interstitial options. onPause removes any pending run.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            showInterstitialAd(currentInterstitialOptions);
        }
    };
    private BannerAd[] banners;
    private InterstitialAd[] interstitials;
    private InterstitialAd[] rewardedVideos;
    private AdEventListener listener;
    private BannerAd.SizeListener bannerListener;
    private BaseAd.AdOptions currentBannerOptions;
    private BaseAd.AdOptions currentInterstitialOptions;
    /**
     * Set by displayBanner and never cleared in this class. Once it is true, every banner load
     * displays the banner and size updates reach the size listener.
     */
    private boolean bannerShown;
    /**
     * nextIndex wraps the indices back to 0. With a single banner or interstitial, the index is
     * always 0.
     */
    private final AtomicInteger bannerIndex = new AtomicInteger(0);
    private final AtomicInteger interstitialIndex = new AtomicInteger(0);
    private final AtomicInteger rewardedIndex = new AtomicInteger(0);
    private boolean bannersEnabled = true;
    private boolean interstitialsEnabled = true;
    private boolean rewardedEnabled = true;
    /**
     * Holds the last size measured by updateBannerSize, or 0x0 while the view has no layout size.
     */
    private final Point bannerSize = new Point(0, 0);

    /**
     * Each call stores its options so that error retries can reuse them. With the single banner
     * kept by setBanners, the walk runs once at most: nextIndex(0, 1) is 0, which equals start, so
     * the loop ends.
     */
    public final void showBanner(BaseAd.AdOptions options) {
        // Disabled, unfinished banners are skipped by advancing the index. The walk stops at the
        // first enabled banner, at a finished one, or back at the banner it began with.
        final int start = bannerIndex.get();
        do {
            if (!bannersEnabled) return;
            if (!hasBanners())
                throw new IllegalStateException("Have no banners, call #setBanners(Banners..) first");

            currentBannerOptions = options;

            final BannerAd ad = banners[bannerIndex.get()];

            // An enabled banner is shown and gets this manager as its event listener. That is how
            // later loads and errors come back to onAdLoaded and onAdError.
            if (ad.enabled) {
                ad.setListener(this);
                ad.setSizeListener(bannerListener);
                ad.showWithOptions(options);
                break;
            }

            if (!ad.isFinished()) {
                bannerIndex.set(nextIndex(bannerIndex.get(), banners.length));
            } else {
                break;
            }
        } while (bannerIndex.get() != start);
    }

    public final void setListener(AdEventListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onAdLoaded(BaseAd ad) {
        super.onAdLoaded(ad);
        // A banner that loads before displayBanner has been called is not displayed. One that
        // loads afterwards is displayed at once.
        if (ad instanceof BannerAd && bannerShown) {
            displayBanner();
        }

        if (listener != null) {
            listener.onAdLoaded(ad);
        }
    }

    @Override
    public void onAdError(BaseAd ad, AdStatus error) {
        super.onAdError(ad, error);

        if (ad instanceof BannerAd) {
            final BannerAd bannerAd = (BannerAd) ad;
            // An unfinished banner that fails moves the index on and tries again with the stored
            // options. With one banner, nextIndex(0, 1) = 0, so the same banner is asked to show
            // again.
            if (!bannerAd.isFinished()) {
                bannerIndex.set(nextIndex(bannerIndex.get(), banners.length));
                showBanner(currentBannerOptions);
            }
            // Runs after any retry, so the listener hears the failed banner's current size. A view
            // with no size is reported as height 0.
            updateBannerSize(bannerAd, bannerListener);
        } else if (ad instanceof InterstitialAd && !((InterstitialAd) ad).isLoading()) {
            if (!((InterstitialAd) ad).isFinished()) {
                interstitialIndex.set(nextIndex(interstitialIndex.get(), interstitials.length));
                showInterstitialAd(currentInterstitialOptions);
            } else {
                // A finished interstitial is not advanced past. Instead it is tried again after
                // 15000 ms, unless onPause removes the pending task first.
                handler.postDelayed(refreshTask, 15000);
            }
        }

        if (listener != null) {
            listener.onAdError(ad, error);
        }
    }

    @Override
    public final void onAdOpened(BaseAd ad) {
        super.onAdOpened(ad);

        if (listener != null) {
            listener.onAdOpened(ad);
        }
    }

    @Override
    public final void onAdShowFailed(BaseAd ad, AdStatus status) {
        super.onAdShowFailed(ad, status);

        if (listener != null) {
            listener.onAdShowFailed(ad, status);
        }
    }

    @Override
    public final void onAdClosed(BaseAd ad) {
        super.onAdClosed(ad);

        if (ad instanceof InterstitialAd) {
            // When an interstitial closes, the current one is shown again at once with the last
            // options.
            showInterstitialAd(currentInterstitialOptions);
        }

        if (listener != null) {
            listener.onAdClosed(ad);
        }
    }

    /**
     * Reads the view's laid-out size and zeroes both sides if either side is not positive. For
     * example, 320x0 becomes 0x0 and a height of 0 is reported. The listener is told even when the
     * size has not changed, but only after displayBanner has run. A null ad fails the instanceof
     * test and gives no view, so nothing happens.
     */
    protected final void updateBannerSize(BannerAd ad, BannerAd.SizeListener listener) {
        final View view = ad instanceof BannerAd ? (View) ad.getView() : null;

        if (view != null) {
            int w = view.getWidth();
            int h = view.getHeight();

            if (w <= 0 || h <= 0) {
                w = 0;
                h = 0;
            }

            if (bannerShown && listener != null) {
                listener.onHeightChanged(h);
            }

            bannerSize.set(w, h);
        }
    }

    /**
     * Uses the same walk as showBanner over the interstitials, storing the options for the error,
     * close and delayed-retry paths.
     */
    public final void showInterstitialAd(BaseAd.AdOptions options) {
        final int start = interstitialIndex.get();
        do {
            if (!interstitialsEnabled) return;

            if (!hasInterstitials())
                throw new IllegalStateException("Have no interstitials, call #setBanners(Banners..) first");

            currentInterstitialOptions = options;

            final InterstitialAd ad = interstitials[interstitialIndex.get()];

            if (ad.enabled) {
                ad.setListener(this);
                ad.showWithOptions(options);
                break;
            }

            if (!ad.isFinished()) {
                interstitialIndex.set(nextIndex(interstitialIndex.get(), interstitials.length));
                options = currentInterstitialOptions;
            } else {
                break;
            }
        } while (interstitialIndex.get() != start);
    }

    /**
     * Loads the current rewarded video (show() without options); the index never advances here.
     */
    public final void loadRewardedVideo() {
        if (!rewardedEnabled) return;

        if (!hasRewardedVideos())
            throw new IllegalStateException("Have no rewarded videos, call #setRewardedVideos(videos..) first");

        final InterstitialAd videoAd = rewardedVideos[rewardedIndex.get()];
        videoAd.show();
    }

    /**
     * Calls showAd on the current interstitial directly, so the enabled check in showWithOptions
     * and its options do not apply. The null check covers the slot that setInterstitials leaves
     * null when it is called with no ads.
     */
    public final void showInterstitial(final Activity activity) {
        if (!interstitialsEnabled) return;

        if (!hasInterstitials())
            throw new IllegalStateException("Have no interstitials, call #setInterstitials(Banners..) first");

        final InterstitialAd ad = interstitials[interstitialIndex.get()];
        if (ad != null) {
            ad.showAd(activity);
        }
    }

    /**
     * bannerShown is set before the enabled check, so a banner that loads later is still displayed
     * even if banners were disabled at this point.
     */
    public final void displayBanner() {
        bannerShown = true;

        if (!bannersEnabled) return;

        if (!hasBanners())
            throw new IllegalStateException("Have no banners, call #setBanners(Banners..) first");

        final int index = bannerIndex.get();
        // Every banner except the current one is hidden, and each hidden banner reports 0x0 to its
        // own size listener.
        for (int i = 0; i < banners.length; i++) {
            if (index != i) {
                banners[i].hide(); /* hide other banners  */
            }
        }

        final BannerAd ad = banners[index];
        if (ad != null) {
            // reshow passes the banner's remembered activity, which is the one given at
            // construction or the latest one from onResume.
            ad.reshow();

            final View view = (View) ad.getView();

            final Runnable updateSize = new Runnable() {
                @Override
                public void run() {
                    updateBannerSize(ad, bannerListener);
                }
            };

            // One-shot listener that measures the banner just before its next frame and then
            // removes itself. Returning true lets that frame draw.
            view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (updateSize != null)
                        updateSize.run();
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
        }
    }

    public final void showRewardedVideo(final Activity activity) {
        if (!rewardedEnabled) return;

        if (!hasRewardedVideos())
            throw new IllegalStateException("Have no rewarded videos, call #setRewardedVideos(videos..) first");

        final InterstitialAd ad = rewardedVideos[rewardedIndex.get()];
        if (ad != null) {
            ad.showAd(activity);
        }
    }

    /**
     * Reports the current video's started flag, read through isActive. It returns false when
     * rewarded videos are disabled or none are set.
     */
    public final boolean isRewardedVideoLoaded() {
        if (rewardedEnabled && hasRewardedVideos()) {
            final InterstitialAd ad = rewardedVideos[rewardedIndex.get()];
            if (ad != null && ad.isActive()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Points each ad at the resumed activity, so that reshow and getActivity see it. Only banners
     * get onResume, and rewarded videos get none of these lifecycle calls.
     */
    public final void onResume(Activity activity) {
        if (banners != null) {
            for (BannerAd banner : banners) {
                banner.setActivity(activity);
                // resumes what onPause paused
                banner.onResume();
            }
        }

        if (interstitials != null) {
            for (InterstitialAd interstitial : interstitials) {
                interstitial.setActivity(activity);
            }
        }
    }

    public final void onPause() {
        // Cancels a pending delayed retry. Nothing in this class posts it again on resume.
        handler.removeCallbacks(refreshTask);

        if (banners != null) {
            for (BannerAd banner : banners) {
                banner.onPause();
            }
        }

        if (interstitials != null) {
            for (InterstitialAd interstitial : interstitials) {
                interstitial.onPause();
            }
        }
    }

    public final void onDestroy() {
        if (banners != null) {
            for (BannerAd banner : banners) {
                banner.onDestroy();
            }
        }

        if (interstitials != null) {
            for (InterstitialAd interstitial : interstitials) {
                interstitial.onDestroy();
            }
        }
    }

    // Only the first banner is kept.
    public final void setBanners(BannerAd... banners) {
        // Extra banners are dropped. An empty argument list gives a one-element array holding
        // null, which hasBanners still counts as present.
        this.banners = Arrays.copyOf(banners, 1);
        this.bannerIndex.set(0);
    }

    private boolean hasBanners() {
        return (banners != null && banners.length > 0);
    }

    // Only the first interstitial is kept.
    public final void setInterstitials(InterstitialAd... ads) {
        this.interstitials = Arrays.copyOf(ads, 1);
        this.interstitialIndex.set(0);
    }

    private boolean hasInterstitials() {
        return (interstitials != null && interstitials.length > 0);
    }

    /**
     * The array is stored as passed, with no copy and no truncation, so all the videos are kept.
     */
    public final void setRewardedVideos(InterstitialAd... videos) {
        this.rewardedVideos = videos;
        this.rewardedIndex.set(0);
    }

    private boolean hasRewardedVideos() {
        return (rewardedVideos != null && rewardedVideos.length > 0);
    }

    public final void setBannerSizeListener(BannerAd.SizeListener listener) {
        this.bannerListener = listener;
    }

    public final void setBannersEnabled(boolean enabled) {
        this.bannersEnabled = enabled;
    }

    /**
     * Disabling makes later show calls return early, but it does not hide a banner that is already
     * visible.
     */
    public final void setEnabled(boolean enabled) {
        this.bannersEnabled = enabled;
        this.interstitialsEnabled = enabled;
        this.rewardedEnabled = enabled;
    }

    /**
     * Wraps to 0 at the end of the array. For example, (2, 3) gives 0, (0, 3) gives 1 and (0, 1)
     * gives 0.
     */
    private static int nextIndex(int current, int count) {
        int next = current + 1;

        if (next >= count) {
            next = 0;
        }

        return next;
    }
}
