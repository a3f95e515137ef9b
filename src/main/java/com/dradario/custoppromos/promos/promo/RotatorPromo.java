/*
 * Promo over a rotating config. Each show first moves the config's rotator index to the impression
 * number, then reports the impression, so subclasses that read the config after super.show see the
 * updated entry.
 */
package com.dradario.custoppromos.promos.promo;

import android.app.Activity;

import com.dradario.custoppromos.promos.config.RotatorPromoConfig;

public class RotatorPromo<T extends RotatorPromoConfig> extends BasePromo<T> {
    RotatorPromo(T config) {
        super(config);
    }

    @Override
    public void show(Activity activity, int impressionNumber) {
        config.updateIndex(impressionNumber);
        super.show(activity, impressionNumber);
    }
}
