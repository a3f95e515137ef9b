// Stand-in for the Fyber SDK's ad requester (Requester), written from this app's FyberAd; not the
// SDK itself. Plain: a request answers on the main looper, never inside the call, with no ad unless
// a test offered one for that format (InterstitialRequester.offer / RewardedVideoRequester.offer);
// each offered ad answers one request.
package com.fyber.requesters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public abstract class Requester {

    private static final Map<Class<?>, Intent> OFFERS = new HashMap<>();
    private final RequestCallback callback;

    Requester(RequestCallback callback) {
        this.callback = callback;
    }

    static synchronized void offer(Class<? extends Requester> format, Intent adIntent) {
        OFFERS.put(format, adIntent);
    }

    private static synchronized Intent take(Class<? extends Requester> format) {
        return OFFERS.remove(format);
    }

    /** Requests an ad. */
    public void request(Context context) {
        final Intent adIntent = take(getClass());
        Log.d("Fyber", "request " + (this instanceof InterstitialRequester ? "interstitial" : "rewarded video")
                + (adIntent != null ? ": an ad" : ": no ad"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adIntent != null) {
                    callback.onAdAvailable(adIntent);
                } else {
                    callback.onAdNotAvailable();
                }
            }
        });
    }
}
