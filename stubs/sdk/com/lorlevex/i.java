// Stand-in for the Lorlevex ad SDK's entry point (served by no registry; obfuscated name as
// called): makes the ad object for an app key.
package com.lorlevex;

import android.content.Context;

public final class i {
    public static j a(Context context, String appKey) {
        return new j(context, appKey);
    }
}
