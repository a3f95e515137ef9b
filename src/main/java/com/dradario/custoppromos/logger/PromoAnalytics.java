/*
 * Keeps one process-wide Analytics wrapper that forwards events to an injected delegate. Until
 * injectImpl runs, getInstance lazily creates a wrapper with no delegate, so events are dropped.
 */
package com.dradario.custoppromos.logger;

import android.util.Log;

import java.util.Map;

public class PromoAnalytics implements Analytics {

    private Analytics mImpl;

    private static PromoAnalytics sInstance;

    /**
     * Replaces the singleton rather than updating it, so references fetched from getInstance
     * earlier keep their old delegate.
     */
    public static void injectImpl(Analytics impl) {
        sInstance = new PromoAnalytics(impl);
    }

    public static PromoAnalytics getInstance() {
        if (sInstance == null) {
            sInstance = new PromoAnalytics(null);
        }
        return sInstance;
    }

    private PromoAnalytics(Analytics impl) {
        this.mImpl = impl;
    }

    @Override
    public void send(String event, Map<String, String> params) {
        // params must be non-null because values() is read here, and only the values appear in the
        // log.
        Log.d("PromoAnalytics", "TAG:" + event + " PARAMS: " + params.values());
        if (mImpl != null) {
            mImpl.send(event, params);
        }
    }

    @Override
    public void send(String event) {
        if (mImpl != null) {
            mImpl.send(event);
        }
    }
}
