/*
 * Shows a full-screen image promo in GraphicsActivity, but only once Precache reports the image as
 * ready, and turns the activity's result into click, close or remove-ads reports. When the host
 * activity implements ActivityResultHandler, a result listener is registered and the impression
 * reported before the activity starts, so the result is never missed. Without such a host the
 * activity still starts, but no impression is reported, the rotator index is not updated and no
 * result is reported.
 */
package com.dradario.custoppromos.promos.promo;

import android.app.Activity;
import android.content.Intent;

import com.dradario.custoppromos.PromoConstants;
import com.dradario.custoppromos.compat.ActivityResultHandler;
import com.dradario.custoppromos.promos.activities.GraphicsActivity;
import com.dradario.custoppromos.promos.cache.Precache;
import com.dradario.custoppromos.promos.config.GraphicsPromoConfig;

import java.util.ArrayList;
import java.util.Map;

public class GraphicsPromo extends RotatorPromo<GraphicsPromoConfig> {

    private Precache mPrecache;
    private static final int SHOW_GRAPHICS_CODE = 90;


    public GraphicsPromo(GraphicsPromoConfig config, Precache precache) {
        super(config);
        this.mPrecache = precache;
    }

    private int getOrientation(Activity activity) {
        return activity.getResources().getConfiguration().orientation;
    }

    @Override
    public void show(Activity activity, int impressionNumber) {
        // An image not yet in the cache makes show do nothing at all, not even report the
        // impression.
        if (mPrecache.checkImage(config.getImageUrl())) {
            if (activity instanceof ActivityResultHandler) {
                final ActivityResultHandler activityResultHandler = (ActivityResultHandler) activity;
                activityResultHandler.setOnActivityResultListener(new ActivityResultHandler.OnActivityResultListener() {
                    @Override
                    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                        boolean handled = true;
                        // GRAPHICS_PROMO_VIEW_REQUEST with RESULT_OK counts as a click, and the listener stays
                        // registered.
                        if (requestCode == GraphicsActivity.GRAPHICS_PROMO_VIEW_REQUEST && resultCode == Activity.RESULT_OK) {
                            if (mActionListener != null) {
                                mActionListener.onClick(getDetails());
                            }
                        } else if (requestCode == SHOW_GRAPHICS_CODE) {

                            // A result without data is reported as unhandled and keeps the
                            // listener registered for a later result.
                            if (data == null) {
                                handled = false;
                            } else {
                                // A missing action extra reads as -1. A value matching none of the
                                // cases reports nothing but still removes the listener.
                                switch (data.getIntExtra(GraphicsActivity.ACTION_KEY, -1)) {
                                    case GraphicsActivity.ACTION_CLICK:
                                        if (mActionListener != null) {
                                            mActionListener.onClick(getDetails());
                                        }
                                        break;
                                    case GraphicsActivity.CLOSE_WITH_ERROR:
                                    // An action equal to Activity.RESULT_CANCELED counts as a
                                    // close, the same as an error close.
                                    case Activity.RESULT_CANCELED:
                                        if (mActionListener != null) {
                                            mActionListener.onCancel(getDetails());
                                        }
                                        break;
                                    case GraphicsActivity.ACTION_REMOVE_ADS:
                                        if (mActionListener != null) {
                                            mActionListener.onEvent(new EventDetails(PromoConstants.PROMO_REMOVE_ADS, false, true), getDetails());
                                        }
                                        break;
                                }
                                activityResultHandler.setOnActivityResultListener(null);
                            }
                        } else {
                            // Other request codes are reported as unhandled and leave the listener
                            // registered.
                            handled = false;
                        }
                        return handled;
                    }

                });
                // Goes through RotatorPromo, so the rotator index is updated and the impression
                // reported before GraphicsActivity starts.
                super.show(activity, impressionNumber);

            }
            Intent intent = new Intent(activity, GraphicsActivity.class);
            intent.putExtra(GraphicsActivity.REMOVE_ADS_KEY, config.getFullVersionUrl());
            intent.putExtra(GraphicsActivity.IMAGE_KEY, config.getImageUrl());
            intent.putExtra(GraphicsActivity.URL_KEY, config.getUrl());
            intent.putExtra(GraphicsActivity.DEFAULT_ORIENTATION_KEY, getOrientation(activity));
            Map<String, String> paramsMap = config.getAnalyticsParams();
            // Only the map's values are passed, in its iteration order; the keys are dropped.
            ArrayList<String> params = new ArrayList<>(paramsMap.values());
            intent.putStringArrayListExtra(GraphicsActivity.PROMO_PARAMS_KEY, params);
            // Request code 90 is what the listener above checks before reading the action extra.
            activity.startActivityForResult(intent, SHOW_GRAPHICS_CODE);
        }
    }
}
