/*
 * Starts the Fyber SDK and uses a static flag, shared by all callers, to skip repeat starts;
 * isStarted reports that flag.
 */
package com.dradario.android.advt.fyber;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.fyber.Fyber;

import java.util.concurrent.atomic.AtomicBoolean;

class FyberLauncher {

    private static AtomicBoolean started = new AtomicBoolean();
    private static final String TAG = FyberLauncher.class.getSimpleName();

    private FyberLauncher() {
    }

    static boolean isStarted() {
        return started.get();
    }

    static void start(final Activity activity, String appId, String token) {
        if (activity == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(token) || started.get()) {
            return;
        }

        try {
            // The flag is set before the SDK call, so it stays set even if that call throws. The
            // exception is only logged, and later calls return early.
            started.set(true);
            Fyber.with(appId, activity).withSecurityToken(token).start().b(false).c(true).a(false);
        } catch (IllegalArgumentException e) {
            Log.d(TAG, e.getLocalizedMessage());
        }
    }

}
