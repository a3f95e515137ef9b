package com.dradario.custoppromos.promos.promo;

import android.app.Activity;

import com.dradario.custoppromos.PromoConstants;
import com.dradario.custoppromos.promos.config.CustomActionConfig;

import java.util.Map;

/**
 * Promo whose details also carry the configured action name.
 */
public class CustomActionPromo extends BasePromo<CustomActionConfig> {


    public CustomActionPromo(CustomActionConfig config) {
        super(config);
    }

    /**
     * Hands the action to the app's listener. Nothing is put in front, so the impression leaves
     * the shown flag as it is; otherwise no click or close would ever clear it.
     */
    @Override
    public void show(Activity activity, int impressionNumber) {
        if (mActionListener != null) {
            mActionListener.onEvent(new EventDetails(PromoConstants.PROMO_IMPRESSION, null, true), getDetails());
        }
    }

    @Override
    protected PromoDetails getDetails() {
        return new CustomActionDetails(getPromoName(), getPromoType(), config.getActionName(), config.getAnalyticsParams());
    }

    public static class CustomActionDetails extends PromoDetails {
        private final String action;

        public CustomActionDetails(String name, PromoConstants.PromoType type, String action, Map<String, String> analyticsParams) {
            super(name, type, analyticsParams);
            this.action = action;
        }

        public String getAction() {
            return action;
        }
    }

}
