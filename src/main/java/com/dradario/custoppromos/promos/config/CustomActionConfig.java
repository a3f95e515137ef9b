/*
 * Promo config that adds one action name, read from the action key through the inherited string
 * helpers and left null when it is absent or unreadable.
 */
package com.dradario.custoppromos.promos.config;

import org.json.JSONObject;

public class CustomActionConfig extends BasePromoConfig {

    private static final String ACTION_KEY = "action";
    private String mAction;

    public CustomActionConfig(final JSONObject baseParams) {
        super(baseParams);
        mAction = getStringWithDefault(baseParams, ACTION_KEY, null);
    }

    public String getActionName() {
        return mAction;
    }
}
