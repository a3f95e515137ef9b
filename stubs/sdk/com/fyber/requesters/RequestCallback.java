// Stand-in for the Fyber SDK's request callback (RequestCallback), written from this app's FyberAd;
// not the SDK itself.
package com.fyber.requesters;

import android.content.Intent;

public interface RequestCallback {

    /** An ad is available; the intent shows it. */
    void onAdAvailable(Intent adIntent);

    /** No ad is available. */
    void onAdNotAvailable();
}
