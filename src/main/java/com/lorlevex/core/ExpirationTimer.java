/*
 * Counts down the given milliseconds with Android's CountDownTimer, ticking every 60000 ms to no
 * effect, then calls the listener's onExpired; the owner still has to call start().
 */
package com.lorlevex.core;

import android.os.CountDownTimer;

import com.lorlevex.core.ExpirationTimer.ExpirationListener;

public class ExpirationTimer extends CountDownTimer {

    private static final String logTag = ExpirationTimer.class.getSimpleName();
    private ExpirationListener listener;

    public ExpirationTimer(long millisInFuture, ExpirationListener listener) {
        super(millisInFuture, 60000L);
        // A null listener is only logged, not rejected; onFinish then skips the callback.
        if (listener == null){
            Logger.log(logTag, "Listener should not be null");
        }
        Logger.log(logTag, "Start schedule expiration");
        this.listener = listener;
    }

    @Override
    public void onTick(long l) {
    }

    @Override
    public void onFinish() {
        if (listener != null) {
            listener.onExpired();
        }
    }

    public interface ExpirationListener {
        void onExpired();
    }
}
