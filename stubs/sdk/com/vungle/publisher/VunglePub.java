// Stand-in for the Vungle SDK's VunglePub (served by no registry): one instance that is initialized
// with the app id, has a playable ad while fill is set and plays it, telling its event listeners,
// every callback posted on the main looper. fill and completeViews are false unless the example or
// a test sets them: then no ad is playable and a played ad is not watched to the end.
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

public final class VunglePub {

    public static boolean fill;
    public static boolean completeViews;

    private static final VunglePub INSTANCE = new VunglePub();
    private static final int VIDEO_MILLIS = 15000;

    private String appId;
    private List<EventListener> listeners = Arrays.asList();

    public static VunglePub getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String id) {
        appId = id;
        post(() -> {
            for (EventListener l : listeners) {
                l.onAdPlayableChanged(isAdPlayable());
            }
        });
    }

    public void setEventListeners(EventListener... l) {
        listeners = Arrays.asList(l);
    }

    public boolean isAdPlayable() {
        return appId != null && fill;
    }

    /**
     * The listeners are called in one posted step with no video shown; the real SDK opens a
     * full-screen player and reports the end only when it closes.
     */
    public void playAd() {
        final boolean playable = isAdPlayable();
        post(() -> {
            if (!playable) {
                for (EventListener l : listeners) {
                    l.onAdUnavailable("No ad available");
                }
                return;
            }
            boolean complete = completeViews;
            for (EventListener l : listeners) {
                l.onAdStart();
                l.onVideoView(complete, complete ? VIDEO_MILLIS : 0, VIDEO_MILLIS);
                l.onAdEnd(complete, false);
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
