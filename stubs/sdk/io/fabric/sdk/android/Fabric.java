// Stand-in for the crash-reporting SDK's entry point, Fabric.with(Context, kit). No registry
// serves it. Plain: it keeps the kits it is given and logs them.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Fabric {

    private static final List<Crashlytics> kits = new ArrayList<>();

    private Fabric() {
    }

    /**
     * Only keeps and logs the kits; Fabric.with would start them, so Crashlytics reports nothing
     * here.
     */
    public static void with(Context context, Crashlytics... given) {
        Collections.addAll(kits, given);
        Log.i("CrashReporting", "started with " + kits.size() + " kit(s) for " + context.getPackageName());
    }
}
