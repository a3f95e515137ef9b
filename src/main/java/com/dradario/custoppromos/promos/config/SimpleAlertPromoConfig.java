/*
 * Alert-style rotating promo holding a title, a description, two button labels and a url. Each is
 * read from the original JSON through RotatorPromoConfig's getString, so array values give the
 * current variant. Unreadable text fields come back null. It also reads a total click limit and a
 * reset-on-update flag.
 */
package com.dradario.custoppromos.promos.config;

import com.dradario.custoppromos.ConfigManager;
import com.dradario.custoppromos.CounterFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SimpleAlertPromoConfig extends RotatorPromoConfig {

    private int mTotalClickLimit;

    private boolean mResetOnUpdate;

    public SimpleAlertPromoConfig(final JSONObject params, final CounterFactory counterFactory) {
        super(params, counterFactory);
        // -1 when totalClicksLimit is absent or cannot be read as an int.
        mTotalClickLimit = getIntegerWithDefault(params, "totalClicksLimit", -1);
        mResetOnUpdate = getBooleanWithDefault(params, "resetOnUpdate", false);
    }

    private boolean getBooleanWithDefault(JSONObject params, String key, boolean defaultValue) {
        Boolean value = params.optBoolean(key);
        if (value == null) {
            return defaultValue;
        }
        return value;
    }

    private String parseUrl(final JSONObject params) throws JSONException {
        if (getRotatorIndex() == INVALID_ROTATOR_INDEX) {
            return null;
        }
        final JSONArray urls = params.optJSONArray("url");
        if (urls == null) {
            return params.getString("url");
        }
        return urls.getString(getIndexInArray(urls, getRotatorIndex()));
    }

    public String getTitle() {
        return getStringWithDefault(getOriginalObject(), "title", null);
    }

    public String getDescription() {
        return getStringWithDefault(getOriginalObject(), "description", null);
    }

    public String getButtonAction() {
        return getStringWithDefault(getOriginalObject(), "buttonAction", null);
    }

    public String getButtonCancel() {
        return getStringWithDefault(getOriginalObject(), "buttonCancel", null);
    }

    /**
     * Unlike the text getters, a failure here is logged and rethrown as IllegalStateException in
     * verbose mode; otherwise it gives null.
     */
    public String getUrl() {
        String url = null;
        try {
            url = getString(getOriginalObject(), "url");
        } catch (JSONException e) {
            e.printStackTrace();
            if (ConfigManager.isVerboseMode()) {
                throw new IllegalStateException(e);
            }
        }

        return url;
    }

    public int getTotalClickLimit() {
        return mTotalClickLimit;
    }

    public boolean resetOnUpdate() {
        return mResetOnUpdate;
    }

}
