/*
 * Wraps a share intent in the system chooser under the given title, so the user picks the target
 * app each time.
 */
package com.dradario.g.util;

import android.app.Activity;
import android.content.Intent;

public final class ShareHelper {

    /**
     * Lets the user pick the app to share with.
     */
    public static void startShareChooser(Activity activity, Intent shareIntent, String title) {
        activity.startActivity(Intent.createChooser(shareIntent, title));
    }

}
