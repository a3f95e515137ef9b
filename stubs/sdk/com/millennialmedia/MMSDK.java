// Stand-in for the Millennial Media SDK's MMSDK, written from this app's MediatedAdMobBanner; not
// the SDK itself. Plain: it keeps whether it was initialised and the app info it was given.
package com.millennialmedia;

import android.app.Application;

public final class MMSDK {

    private static volatile boolean initialized;
    private static volatile AppInfo appInfo;

    private MMSDK() {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initialize(Application application) throws MMException {
        if (application == null) {
            throw new MMException("An application is required");
        }
        initialized = true;
    }

    public static void setAppInfo(AppInfo info) throws MMException {
        if (!initialized) {
            throw new MMException("The SDK is not initialized");
        }
        appInfo = info;
    }
}
