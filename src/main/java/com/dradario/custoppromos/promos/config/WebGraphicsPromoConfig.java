/*
 * Rotator config for a web promo that reads a url under "src_url" and inline html under
 * "src_html", both defaulting to null.
 */
package com.dradario.custoppromos.promos.config;

import com.dradario.custoppromos.ConfigManager;
import com.dradario.custoppromos.CounterFactory;

import org.json.JSONObject;

public class WebGraphicsPromoConfig extends RotatorPromoConfig {

    private static final String URL_KEY = "src_url";
    private static final String HTML_KEY = "src_html";
    private String mHtml;
    private String mResUrl;

    public WebGraphicsPromoConfig(JSONObject json, CounterFactory factory) {
        super(json, factory);
        mResUrl = getStringWithDefault(json, URL_KEY, null);
        mHtml = getStringWithDefault(json, HTML_KEY, null);

        // Missing both sources throws only in verbose mode; otherwise the config is built with
        // both getters returning null.
        if (mResUrl == null && mHtml == null) {
            if (ConfigManager.isVerboseMode()) {
                throw new IllegalStateException("url and html can't be null");
            }
        }
    }

    public String getResUrl() {
        return mResUrl;
    }

    public String getResHtml() {
        return mHtml;
    }

}
