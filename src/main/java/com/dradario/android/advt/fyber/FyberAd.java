/*
 * Runs one Fyber ad through request, ready and show. performShow starts the SDK with the app id
 * and token, marks the ad as loading and sends the subclass's request with this object as
 * callback. The SDK answers through onAdAvailable or onAdNotAvailable, and each of these notifies
 * the base class. showAd uses up the kept intent, so each loaded ad shows once and a later call
 * fails with NO_FILL until another ad arrives. performShow passes whatever app id was set, which
 * is null if setAppId never ran.
 */
package com.dradario.android.advt.fyber;

import android.app.Activity;
import android.content.Intent;

import com.dradario.android.advt.AdStatus;
import com.dradario.android.advt.InterstitialAd;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.Requester;

/**
 * A Fyber full-screen ad. performShow starts the SDK once and requests an ad; the intent of an
 * available ad is kept until showAd starts it for a result under the subclass's request code.
 */
public abstract class FyberAd extends InterstitialAd implements RequestCallback {

    protected boolean allowCloseButton;
    protected boolean soundEnabled;
    private final String token;
    private String appId;
    private Intent intent;
    private boolean loading;

    public FyberAd(final Activity activity, final String token) {
        super(activity);
        this.token = token;
    }

    public void setSoundEnabled(final boolean enable) {
        soundEnabled = enable;
    }

    public final void setAppId(final String appId) {
        this.appId = appId;
    }

    abstract Requester createRequest(RequestCallback requestor);

    abstract int getRequestCode();

    @Override
    protected void performShow(final AdOptions options) {
        final Activity activity = getActivity();
        FyberLauncher.start(activity, appId, token);
        // Set before the request is sent. If the SDK calls back synchronously inside request(),
        // the callback's loading = false then comes last and is not overwritten.
        loading = true;
        createRequest(this).request(activity);
    }

    /**
     * An ad is available: its intent is kept and the ad is marked ready.
     */
    @Override
    public final void onAdAvailable(final Intent adIntent) {
        intent = adIntent;
        started = true;
        loading = false;
        notifyReady();
    }

    /**
     * No ad: reported while still loading, so AdsManager does not request again at once.
     */
    @Override
    public final void onAdNotAvailable() {
        notifyFailed(AdStatus.NO_FILL);
        loading = false;
    }

    @Override
    public final boolean isLoading() {
        return loading;
    }

    @Override
    public final void showAd(final Activity activity) {
        if (intent == null || activity == null) {
            notifyShowFailed(AdStatus.NO_FILL);
            return;
        }
        activity.startActivityForResult(intent, getRequestCode());
        // Cleared before notifyOpened, so the same intent is never started twice.
        intent = null;
        started = false;
        notifyOpened();
    }
}
