/*
 * Starts an external viewer for a URL.
 */
package com.dradario.base_android.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class IntentUtils {

    /**
     * Opens the URL in the app that views it (browser, store).
     */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets the intent start from a context that is not an activity, such as the
        // application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
