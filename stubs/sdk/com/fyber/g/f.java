// Stand-in for the Fyber SDK's request callback (obfuscated name com.fyber.g.f), written from this
// app's FyberAd; not the SDK itself.
package com.fyber.g;

import android.content.Intent;

public interface f {

    /** An ad is available; the intent shows it. */
    void a(Intent adIntent);

    /** No ad is available. */
    void b();
}
