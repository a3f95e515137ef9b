/*
 * Connects an ad manager to the piano activity's lifecycle and to the game's command channel.
 * During onCreate the subclass's setupAdLayout builds adManager and the banner container. onStart
 * then registers the interstitial interceptor and runs any runnable queued by runOnAdReady, while
 * onResume and onPause forward to the manager. Game commands post small runnables on the UI thread
 * that load, show, hide, pause or resume the banner. A rewarded video for an unlock either shows
 * at once or starts a seven-second wait thread held in loadingThread. The synchronized
 * cancelRewardedVideoWait ends that thread, and whichever of the load listener, the timeout, a
 * cancel, a back press or onDestroy calls it first does so.
 */
package com.dradario.piano;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Screen;
import com.fyber.utils.FyberLogger;
import com.dradario.AppConfigSource;
import com.dradario.android.advt.AdsManager;
import com.dradario.android.advt.BaseAd;
import com.dradario.app.CommandParams;
import com.dradario.custoppromos.PromoConstants;
import com.dradario.piano.ads.InterstitialHost;
import com.dradario.piano.ads.InterstitialInterceptor;
import com.dradario.piano.library.SongCategory;
import com.dradario.piano.ui.play.PlayScreen;
import com.dradario.piano.ui.play.SettingsScreen;
import com.dradario.piano.unlock.UnlockDialog;
import com.dradario.realpiano.appinchina.R;

public abstract class FreeActivity extends BaseActivity implements AppConfigSource, InterstitialHost {
    private final static String TAG = FreeActivity.class.getSimpleName();

    /**
     * Inflated on the first loadAd and then reused, it is attached to the root while an ad loads
     * and detached by markAdHandled.
     */
    ViewGroup spinner;
    /**
     * The subclass assigns it in setupAdLayout during onCreate, so it is null before that point
     * and most uses check for null.
     */
    protected AdsManager adManager;
    /**
     * Set by showRewardedVideoWhenLoaded and cleared only when cancelRewardedVideoWait interrupts
     * a thread that is still alive.
     */
    protected Thread loadingThread;

    /**
     * There is a single slot, so a later runOnAdReady replaces one that has not run yet, and the
     * stored runnable runs only at the next onStart.
     */
    private Runnable pendingRunnable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because the subclass builds adManager here, onStart's interceptor and onResume both see
        // the manager it creates.
        setupAdLayout(getRootView());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This is registered again on every start, after onCreate has built adManager, so the
        // interceptor holds the current manager.
        getConfigHelper().setAdapter(PromoConstants.PromoType.Interstitial  , new InterstitialInterceptor<>(this, adManager));
        if (pendingRunnable != null) {
            // The runnable is cleared after it runs, so it runs once even across several starts.
            pendingRunnable.run();
            pendingRunnable = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeAds();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseAds();
    }

    /**
     * Pauses the ad manager. PauseAdRunnable and HideAdRunnable use it too.
     */
    final void pauseAds() {
        if (adManager != null) {
            adManager.onPause();
        }
    }

    final void resumeAds() {
        if (adManager != null) {
            // The activity is passed so the manager can resume against this activity instance.
            adManager.onResume(this);
        }
    }


    @Override
    public final void loadAd() {
        // runOnUiThread lets callers on any thread trigger the spinner, since views may only
        // change on the UI thread.
        runOnUiThread(this::showSpinner);
    }

    @Override
    public final void markAdHandled() {
        runOnUiThread(this::hideSpinner);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A rewarded-video wait still running ends here, so it posts nothing on this activity.
        cancelRewardedVideoWait();
        if (adManager != null) {
            adManager.onDestroy();
        }
    }

    @Override
    public final void onReady() {
        // This only asks for a rewarded video to load; showing it happens in
        // showRewardedVideoWhenLoaded or in the subclass's load listener.
        runOnUiThread(this::requestRewardedVideo);
    }

    @Override
    protected final void showCategory(SongCategory category) {
        super.showCategory(category);
        // Opening a category hides the banner, and dismissAdvancedIfShown shows it again.
        hideBanner();
    }

    @Override
    protected final boolean dismissAdvancedIfShown() {
        boolean result = super.dismissAdvancedIfShown();
        showBanner();
        return result;
    }

    @Override
    public CommandParams dispatchCommand(int commandId, CommandParams args) {
        // Ids 100 to 104 post or trigger banner work and then still reach super through the break.
        // Id 142 passes args.getString() to updateUnlock as a VIDEO unlock and returns args
        // without calling super, so args must be non-null for it.
        switch (commandId) {
            case 100:
                runOnUiThread(LoadAdRunnable.create(this));
                break;
            case 101:
                showBanner();
                break;
            case 102:
                hideBanner();
                break;
            case 103:
                runOnUiThread(PauseAdRunnable.create(this));
                break;
            case 104:
                runOnUiThread(ResumeAdRunnable.create(this));
                break;
            case 142:
                unlockManager.updateUnlock(UnlockDialog.UnlockType.VIDEO, args.getString());
                return args;
        }
        return super.dispatchCommand(commandId, args);
    }

    private void showBanner() {
        runOnUiThread(ShowAdRunnable.create(this));
    }

    private void hideBanner() {
        runOnUiThread(HideAdRunnable.create(this));
    }

    // The height always wraps the content; the height argument is not applied.
    protected static RelativeLayout.LayoutParams createLayoutParams(int width, int height) {
        final RelativeLayout.LayoutParams adsParams =
                new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The banner container is centred horizontally and pinned to the top of its RelativeLayout
        // parent.
        adsParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adsParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        return adsParams;
    }

    @Override
    public final void showAd() {
        runOnUiThread(this::showInterstitialNow);
    }

    @Override
    public final void runOnAdReady(Runnable pendingRunnable) {
        // The runnable is only stored here, and onStart runs it.
        this.pendingRunnable = pendingRunnable;
    }

    @Override
    public final synchronized void onUnlock() {
        // Because the ad manager is touched only on the UI thread, callers on other threads hop
        // over through runOnUiThread.
        runOnUiThread(this::showRewardedVideoWhenLoaded);
    }

    @Override
    public final synchronized void onCancel() {
        cancelRewardedVideoWait();
        // The settings list is refreshed after the wait ends, so it reflects that no unlock was
        // committed.
        refreshLists();
    }

    /**
     * Cancels the rewarded-video wait. It returns true only when a live
     * wait thread was interrupted and cleared. With no thread or a finished one it returns false,
     * and a finished thread stays referenced. Because it is synchronized, at most one caller sees
     * true for a given thread.
     */
    protected final synchronized boolean cancelRewardedVideoWait() {
        boolean cancelled = loadingThread != null;
        if (cancelled && loadingThread.isAlive()) {
            loadingThread.interrupt();
            loadingThread = null;
            cancelled = true;
        } else {
            cancelled = false;
        }
        return cancelled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scroll happens for every result, before the result code is checked.
        if (pianoUi != null)
            pianoUi.scrollToCurrent();
        // Other result codes and unlisted request codes do nothing beyond the scroll.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 667:
                    // The status string is mapped to 0, 1 or 2, and an unknown status keeps -1,
                    // which matches no case and logs nothing.
                    String status = data.getStringExtra("ENGAGEMENT_STATUS");
                    int intStatus = -1;
                    switch (status) {
                        case "ERROR": {
                            intStatus = 2;
                            break;
                        }
                        case "CLOSE_ABORTED": {
                            intStatus = 1;
                            break;
                        }
                        case "CLOSE_FINISHED": {
                            intStatus = 0;
                            break;
                        }
                    }
                    switch (intStatus) {
                        case 0:
                            FyberLogger.info(TAG, "The video has finished after completing." +
                                    " The user will be rewarded.");
                            if (unlockManager != null) {
                                // Only a committed VIDEO unlock opens the settings screen, and
                                // other unlock types fall through.
                                switch (unlockManager.commitUnlocks()) {
                                    case UnlockDialog.UnlockType.VIDEO:
                                        postRunnable(this::openSettingsScreen);
                                        break;
                                }
                            }
                            break;
                        case 1:
                            FyberLogger.info(TAG, "The video has finished before completing." +
                                    " The user might have aborted it, either explicitly (by tapping the close button)" +
                                    " or implicitly (by switching to another app) or it was interrupted by an asynchronous event" +
                                    " like an incoming phone call.");
                            break;
                        case 2:
                            FyberLogger.info(TAG, "The video was interrupted or failed to play due to an error.");
                            break;
                    }
                    break;
                case 668: {
                    // An OK result for request 668 asks for an interstitial with no options.
                    adManager.showInterstitialAd((BaseAd.AdOptions) null);
                    break;
                }
            }
        }
    }

    /**
     * refreshSettingsList only acts when the SettingsScreen is current.
     */
    final void refreshLists() {
        if (pianoUi != null)
            pianoUi.scrollToCurrent();
        // The refresh is handed to postRunnable instead of being called directly from this
        // activity method.
        postRunnable(() -> getGame().refreshSettingsList());
    }

    @Override
    protected final void onSettingsBackPressed() {
        // Leaving the settings screen interrupts a sleeping wait thread, which then returns
        // without posting onRewardedVideoWaitOver.
        cancelRewardedVideoWait();
    }

    private void openSettingsScreen() {
        Screen screen = getGame().getScreen();
        // Navigation happens only from a PlayScreen; on any other screen the call does nothing.
        if (screen instanceof PlayScreen) {
            ((PlayScreen) screen).navigateTo(new SettingsScreen(getGame()), false);
        }
    }

    private void showSpinner() {
        if (spinner == null) {
            spinner = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.layout_spinner, null, false);
            spinner.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
        // The parent check keeps the spinner from being added twice, since addView throws for a
        // view that already has a parent.
        if (spinner.getParent() == null) {
            getRootView().addView(spinner);
        }
    }

    private void hideSpinner() {
        if (spinner != null) {
            getRootView().removeView(spinner);
        }
    }

    private void requestRewardedVideo() {
        if (adManager != null) {
            adManager.loadRewardedVideo();
        }
    }

    private void showInterstitialNow() {
        if (adManager != null) {
            adManager.showInterstitial(this);
        }
    }

    private void showRewardedVideoWhenLoaded() {
        if (adManager != null) {
            if (adManager.isRewardedVideoLoaded()) {
                // Any older wait is ended first. The video then shows only while the advanced view
                // is on screen.
                cancelRewardedVideoWait();
                if (unlockManager.isViewShown(pianoUi.getAdvancedView())) {
                    adManager.showRewardedVideo(this);
                }
            } else {
                // Ending the previous wait first means only the newest thread is referenced. The
                // thread starts before the load request, so a fast load finds a live wait and the
                // listener's cancel returns true.
                cancelRewardedVideoWait();
                loadingThread = new Thread(this::waitForRewardedVideo);
                loadingThread.start();
                adManager.loadRewardedVideo();
            }
        }
    }

    // Gives the rewarded video seven seconds to load before giving up.
    private void waitForRewardedVideo() {
        try {
            Thread.sleep(7000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
            return;
        }
        runOnUiThread(this::onRewardedVideoWaitOver);
    }

    private void onRewardedVideoWaitOver() {
        // Suppose the video loads within 7 s: the listener's cancel interrupts the thread and this
        // method never runs. If the video is still missing at 7 s, the else branch refreshes the
        // lists and shows the not-available dialog.
        if (adManager != null && adManager.isRewardedVideoLoaded()) {
            if (unlockManager.isViewShown(pianoUi.getAdvancedView())) {
                adManager.showRewardedVideo(this);
            }
        } else {
            refreshLists();
            new AlertDialog.Builder(this).setMessage(R.string.ad_is_not_available)
                    .setPositiveButton(android.R.string.ok, null).create().show();
        }
        // By now the thread has passed its sleep, so this call only clears loadingThread if that
        // thread is still alive.
        cancelRewardedVideoWait();
    }

    /**
     * Called from onCreate with the root view. Implementations assign adManager and may set
     * layout, which ShowAdRunnable and HideAdRunnable toggle.
     */
    protected abstract void setupAdLayout(RelativeLayout root);
}
