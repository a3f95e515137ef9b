/*
 * Once started, waits a fixed 180000 ms (three minutes), ticking every 60000 ms to no effect, then
 * calls the listener's onTimeout; the constructor gives CountDownTimer that constant whatever
 * millisInFuture is.
 */
package com.lorlevex.core;

import android.os.CountDownTimer;

import com.lorlevex.core.FetcherTimeoutTimer.FetcherTimeoutListener;

public class FetcherTimeoutTimer extends CountDownTimer {

    private FetcherTimeoutListener listener;
    private static final String logTag = FetcherTimeoutTimer.class.getSimpleName();

    public FetcherTimeoutTimer(long millisInFuture, FetcherTimeoutListener listener) {
        super(180000L, 60000L);
        this.listener = listener;
        Logger.log(logTag, "Start fetcher timeout");
    }

    @Override
    public void onTick(long l) {

    }

    @Override
    public void onFinish() {
        // A null listener makes the timeout silent.
        if (listener != null) {
            listener.onTimeout();
        }
    }

    public interface FetcherTimeoutListener {
        void onTimeout();
    }
}
