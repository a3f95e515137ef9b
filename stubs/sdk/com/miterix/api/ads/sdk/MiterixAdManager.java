// Stand-in for the Miterix ad SDK's MiterixAdManager, written from this app's callers; not the SDK
// itself. Plain: it knows the live ad views and destroy() destroys them all.
package com.miterix.api.ads.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public final class MiterixAdManager {

    private static final Set<MiterixAdView> VIEWS = Collections.newSetFromMap(new WeakHashMap<MiterixAdView, Boolean>());

    private MiterixAdManager() {
    }

    static synchronized void add(MiterixAdView view) {
        VIEWS.add(view);
    }

    static synchronized void remove(MiterixAdView view) {
        VIEWS.remove(view);
    }

    public static void destroy() {
        final ArrayList<MiterixAdView> views;
        synchronized (MiterixAdManager.class) {
            views = new ArrayList<>(VIEWS);
        }
        for (MiterixAdView view : views) {
            view.destroy();
        }
    }
}
