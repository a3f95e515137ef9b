/*
 * Base interceptor that, on a promo impression, waits for one activity result on the given handler
 * and turns it into a click or a close through the flow controller. Subclasses decide through
 * checkResult whether the returned data counts as a click.
 */
package com.dradario.custoppromos.promos.interceptors;

import android.app.Activity;
import android.content.Intent;

import com.dradario.custoppromos.PromoConstants;
import com.dradario.custoppromos.compat.ActivityResultHandler;
import com.dradario.custoppromos.promos.PromoActionInterceptor;

import java.lang.ref.WeakReference;

public abstract class ActivityPromoInterceptor extends PromoActionInterceptor {

    private WeakReference<ActivityResultHandler> mHandlerRef;
    private final int requestCode;

    /**
     * The handler is held weakly and has to still be reachable when an impression arrives, since
     * it is dereferenced without a check.
     */
    public ActivityPromoInterceptor(ActivityResultHandler handler, int requestCode) {
        mHandlerRef = new WeakReference<>(handler);
        this.requestCode = requestCode;
    }


    @Override
    public boolean interceptEvent(final String event, final FlowController controller) {
        switch (event) {

            case PromoConstants.PROMO_IMPRESSION:
                final ActivityResultHandler handler = mHandlerRef.get();
                handler.setOnActivityResultListener(new ActivityResultHandler.OnActivityResultListener() {

                    @Override
                    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                        // A result with another request code, or with a result code other than
                        // RESULT_OK, produces neither a click nor a cancel. Even so, the listener
                        // is still removed below and the result is reported as handled.
                        if (ActivityPromoInterceptor.this.requestCode == requestCode) {
                            if (resultCode == Activity.RESULT_OK) {
                                if (checkResult(data)) {
                                    controller.click();
                                } else {
                                    controller.cancel();
                                }
                            }
                        }
                        handler.setOnActivityResultListener(null);
                        return true;
                    }
                });

        }
        // Returns true for every event, whether or not a listener was registered.
        return true;
    }

    protected abstract boolean checkResult(Intent data);
}
