// Stand-in for the Facebook Audience Network SDK's banner AdView (served by no registry): loads
// one banner for its placement and reports a tap on it as a click, every callback posted on the
// main looper. fill is false unless the example or a test sets it: then a load fails with no fill.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View implements Ad {

    public static boolean fill;

    private final String placementId;
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        this.placementId = placementId;
        setMinimumHeight((int) (size.height * context.getResources().getDisplayMetrics().density));
        setOnClickListener(v -> new Handler(Looper.getMainLooper()).post(() -> listener.onAdClicked(this)));
    }

    public void setAdListener(AdListener l) {
        listener = l;
    }

    /**
     * A load here never touches the network, while the Audience Network SDK fetches an ad for the
     * placement.
     */
    public void loadAd() {
        final boolean filled = fill && placementId != null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (filled) {
                listener.onAdLoaded(this);
            } else {
                listener.onError(this, new AdError(1001, "No fill"));
            }
        });
    }
}
