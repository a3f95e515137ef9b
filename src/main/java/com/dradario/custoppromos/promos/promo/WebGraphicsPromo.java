/*
 * Starts WebGraphicsActivity with the config's url and html, either of which may be null. Its
 * return is tracked only when the host activity implements ActivityResultHandler. Otherwise
 * nothing is reported when the activity finishes, and this promo never reports a click.
 */
package com.dradario.custoppromos.promos.promo;

import android.app.Activity;
import android.content.Intent;

import com.dradario.custoppromos.compat.ActivityResultHandler;
import com.dradario.custoppromos.promos.activities.WebGraphicsActivity;
import com.dradario.custoppromos.promos.config.WebGraphicsPromoConfig;

public class WebGraphicsPromo extends BasePromo<WebGraphicsPromoConfig> {


    private static final int SHOW_GRAPHICS_CODE = 90;

    public WebGraphicsPromo(WebGraphicsPromoConfig config) {
        super(config);
    }

    @Override
    public void show(Activity activity, int impressionNumber) {
        // The impression is reported before the activity starts; its return is reported as a
        // close.
        super.show(activity, impressionNumber);
        if (activity instanceof ActivityResultHandler) {
            final ActivityResultHandler handler = (ActivityResultHandler) activity;
            handler.setOnActivityResultListener(new ActivityResultHandler.OnActivityResultListener() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Results for other request codes stay unhandled and leave the listener in
                    // place. Any result code with request code 90, whether OK or canceled, is
                    // reported as a close.
                    if (requestCode != SHOW_GRAPHICS_CODE) {
                        return false;
                    }
                    // Removed before reporting, so a second result with the same code is not
                    // reported again.
                    handler.setOnActivityResultListener(null);
                    if (mActionListener != null) {
                        mActionListener.onCancel(getDetails());
                    }
                    return true;
                }
            });
        }
        Intent intent = new Intent(activity, WebGraphicsActivity.class);
        intent.putExtra(WebGraphicsActivity.URL_KEY, config.getResUrl());
        intent.putExtra(WebGraphicsActivity.HTML_KEY, config.getResHtml());
        activity.startActivityForResult(intent, SHOW_GRAPHICS_CODE);
    }

}
