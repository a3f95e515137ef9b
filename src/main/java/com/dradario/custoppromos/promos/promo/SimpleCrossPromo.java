/*
 * Cross promo that shows the same alert as SimpleAlertPromo but is built from a
 * SimpleCrossPromoConfig.
 */
package com.dradario.custoppromos.promos.promo;

import com.dradario.custoppromos.promos.config.SimpleCrossPromoConfig;

public class SimpleCrossPromo extends SimpleAlertPromo {


    public SimpleCrossPromo(SimpleCrossPromoConfig config) {
        super(config);
    }

    private SimpleCrossPromoConfig getConfig() {
        return (SimpleCrossPromoConfig) config;
    }
}
