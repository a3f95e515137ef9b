/*
 * Promo that keeps BasePromo's behaviour unchanged: showing it only reports the impression to the
 * listener.
 */
package com.dradario.custoppromos.promos.promo;

import com.dradario.custoppromos.promos.config.BasePromoConfig;

public class InterstitialPromo extends BasePromo<BasePromoConfig> {

    public InterstitialPromo(BasePromoConfig config) {
        super(config);
    }

}
