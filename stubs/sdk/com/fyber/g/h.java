// Stand-in for the Fyber SDK's ad requester (obfuscated name com.fyber.g.h), written from this
// app's FyberAd; not the SDK itself. Plain: a request answers on the main looper, never inside the
// call, with no ad unless a test offered one for that format (d_2.offer / e_2.offer); each offered
// ad answers one request.
package com.fyber.g;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public abstract class h {

    private static final Map<Class<?>, Intent> OFFERS = new HashMap<>();
    private final f callback;

    h(f callback) {
        this.callback = callback;
    }

    static synchronized void offer(Class<? extends h> format, Intent adIntent) {
        OFFERS.put(format, adIntent);
    }

    private static synchronized Intent take(Class<? extends h> format) {
        return OFFERS.remove(format);
    }

    /** Requests an ad. */
    public void a(Context context) {
        final Intent adIntent = take(getClass());
        Log.d("Fyber", "request " + (this instanceof d_2 ? "interstitial" : "rewarded video")
                + (adIntent != null ? ": an ad" : ": no ad"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adIntent != null) {
                    callback.a(adIntent);
                } else {
                    callback.b();
                }
            }
        });
    }
}
