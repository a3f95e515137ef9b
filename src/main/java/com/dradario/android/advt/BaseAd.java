/*
 * Shared state and event plumbing for every ad. Each ad holds its view, a weak reference to the
 * host activity, lifecycle flags and one event listener. show and showWithOptions reach the
 * subclass's performShow only while the ad is enabled; otherwise they report NOT_ACTIVE as an ad
 * error. The notify helpers forward events to the listener and do nothing while none is set. The
 * lifecycle hooks are empty defaults for subclasses to override.
 */
package com.dradario.android.advt;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public abstract class BaseAd<T> {
    protected T view;
    /**
     * Held weakly so the ad does not keep a destroyed activity alive. getActivity and reshow can
     * see null once the activity is collected.
     */
    private WeakReference<Activity> activityRef;
    private AdEventListener listener = null;
    protected boolean started = false;
    protected boolean enabled = true;
    protected boolean finished = false;
    protected boolean loaded = false;
    protected boolean debug;
    protected int priority = Integer.MAX_VALUE;

    public BaseAd(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
        // True only when the host application is built debuggable. A null activity gives false.
        debug = activity != null && (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public final void show() {
        showWithOptions(null);
    }

    public final void showWithOptions(AdOptions options) {
        if (enabled) {
            performShow(options);
        } else {
            // In AdsManager this arrives as onAdError. For an unfinished banner, that advances the
            // index and calls showBanner again.
            notifyFailed(AdStatus.NOT_ACTIVE);
        }
    }

    protected abstract void performShow(AdOptions options);

    @Deprecated
    final public void reshow() {
        showAd(activityRef.get());
    }

    /**
     * A null activity is ignored, so the previous reference is kept.
     */
    public final void setActivity(Activity activity) {
        if (activity != null) {
            this.activityRef = new WeakReference<>(activity);
        }
    }

    public abstract void showAd(Activity activity);

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    protected void notifyReady() {
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    protected void notifyFailed(AdStatus status) {
        if (listener != null) {
            listener.onAdError(this, status);
        }
    }

    protected final void notifyShowFailed(AdStatus status) {
        if (listener != null) {
            listener.onAdShowFailed(this, status);
        }
    }

    protected final void notifyOpened() {
        if (listener != null) {
            listener.onAdOpened(this);
        }
    }

    protected final void notifyClosed() {
        if (listener != null) {
            listener.onAdClosed(this);
        }
    }

    /**
     * Needs an active network that is both connected. It also has to be available. No active
     * network gives false.
     */
    protected static boolean isNetworkAvailable(final Context context) {
        final ConnectivityManager connectivityManager = ((ConnectivityManager) context.getApplicationContext()
            .getSystemService(Context.CONNECTIVITY_SERVICE));
        final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null
            && activeNetworkInfo.isConnected()
            && activeNetworkInfo.isAvailable();
    }

    public final T getView() {
        return view;
    }

    /**
     * Returns the started flag, which subclasses set. AdsManager uses it to decide whether a
     * rewarded video is loaded.
     */
    public final boolean isActive() {
        return started;
    }

    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }

    public final boolean isFinished() {
        return finished;
    }

    /**
     * AdsManager reads this flag. A finished ad stops the show walk, and a finished interstitial
     * that errors is retried after a delay rather than advanced past.
     */
    public void markFinished(boolean finished) {
        this.finished = finished;
    }

    public final Activity getActivity() {
        return activityRef.get();
    }

    public static final class AdOptions {
        private final HashMap<Object, Object> extras;

        public AdOptions() {
            this(null);
        }

        /**
         * Each AdOptions gets its own empty map with an initial capacity of 4.
         */
        private AdOptions(HashMap<Object, Object> extras) {
            this.extras = new HashMap<>(4);
        }

        /**
         * Returns this so calls can be chained. Putting the same key again replaces its value, and
         * getExtras returns this same live map.
         */
        public final AdOptions putExtra(Object key, Object value) {
            extras.put(key, value);
            return this;
        }

        public final HashMap<Object, Object> getExtras() {
            return extras;
        }
    }
}
