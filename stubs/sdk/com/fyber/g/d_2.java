// Stand-in for the Fyber SDK's interstitial requester (obfuscated name com.fyber.g.d_2), written
// from this app's FyberVideo; not the SDK itself.
package com.fyber.g;

import android.content.Intent;

public final class d_2 extends h {

    private d_2(f callback) {
        super(callback);
    }

    public static h a(f callback) {
        return new d_2(callback);
    }

    /** Test hook: the next interstitial request finds an ad that this intent shows. */
    public static void offer(Intent adIntent) {
        offer(d_2.class, adIntent);
    }
}
