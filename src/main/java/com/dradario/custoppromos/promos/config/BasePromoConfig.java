/*
 * Parses the fields every promo shares from a JSON object: name, type, event handlers, total
 * impression limit and handler mode. It also offers helpers that read strings and integers,
 * resolving objects keyed by language code. A missing required field stops parsing, leaving later
 * fields at their defaults, and throws only in verbose mode. The handler mode is read after the
 * try, so it is set even then, defaulting to And. RotatorPromoConfig overrides getString, so
 * getStringWithDefault here dispatches to that override in its subclasses.
 */
package com.dradario.custoppromos.promos.config;

import com.dradario.custoppromos.ConfigManager;
import com.dradario.custoppromos.PromoConstants;
import com.dradario.custoppromos.PromoEventHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BasePromoConfig {

    protected static final String DEFAULT_LOCALE = "en";
    private String mPromoName;
    private PromoConstants.PromoType mPromoType;
    private ArrayList<PromoEventHandler> mPromoHandlers;
    /**
     * Stays -1 when totalImpressionsLimit is missing or parsing stopped before reaching it.
     */
    private int mTotalImpressionsLimit = -1;
    private PromoConstants.PromoHandlersMode mPromoHandlersMode;

    public BasePromoConfig(final JSONObject object) {
        try {
            mPromoName = object.getString("promoName");
            mPromoType = PromoConstants.PromoType.fromString(object.getString("promoType"));
            mPromoHandlers = getHandlers(object.getJSONArray("handlers"));
            mTotalImpressionsLimit = object.getInt("totalImpressionsLimit");
        } catch (JSONException e) {
            e.printStackTrace();
            if (ConfigManager.isVerboseMode()) {
                throw new IllegalStateException(e);
            }
        }

        mPromoHandlersMode = PromoConstants.PromoHandlersMode.fromString(object.optString("handlersMode"), PromoConstants.PromoHandlersMode.And);
    }

    public Map<String, String> getAnalyticsParams() {
        Map<String, String> result = new HashMap<>();
        result.put("promoName", getPromoName());
        return result;
    }

    /**
     * Every handler needs eventName, impressionIndex and comparator, and impressionStartIndex
     * becomes -1 when absent. One missing field throws and abandons the whole list, since the
     * exception reaches the constructor.
     */
    private ArrayList<PromoEventHandler> getHandlers(JSONArray jsonArray) throws JSONException {
        ArrayList<PromoEventHandler> result = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = jsonArray.getJSONObject(i);
            String eventName = object.getString("eventName");
            int impressionIndex = object.getInt("impressionIndex");
            int impressionStartIndex = object.optInt("impressionStartIndex", -1);
            PromoConstants.PromoComparator promoComparator = PromoConstants.PromoComparator.fromString(object.getString("comparator"));
            result.add(new PromoEventHandler(eventName, impressionStartIndex, impressionIndex, promoComparator));
        }

        return result;
    }

    /*package*/ String getString(final JSONObject object, final String key) throws JSONException {
        return getString(object, key, DEFAULT_LOCALE);
    }

    /*package*/ String getString(final JSONObject object, final String key, final String defaultLocale) throws JSONException {
        if (object.optJSONObject(key) != null) {
            return getLocalizedString(object.getJSONObject(key), defaultLocale);
        }
        return object.getString(key);
    }

    /*package*/ String getStringWithDefault(final JSONObject object, final String key, final String defaultValue) {
        try {
            return getString(object, key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    /*package*/ Integer getInteger(final JSONObject object, final String key) throws JSONException {
        return object.getInt(key);
    }

    /*package*/ Integer getIntegerWithDefault(final JSONObject object, final String key, final Integer defaultValue) {
        try {
            return getInteger(object, key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    protected String getLocalizedString(final JSONObject localizedObject) {
        return getLocalizedString(localizedObject, DEFAULT_LOCALE);
    }

    /**
     * Tries three keys in order: the device language, then defaultLocale, then en. The last uses
     * optString, which returns an empty string instead of throwing. Example: device fr,
     * defaultLocale de, object {"en":...}: the first two lookups throw and are ignored, and en
     * supplies the value.
     */
    protected String getLocalizedString(final JSONObject localizedObject, final String defaultLocale) {
        String result = null;
        try {
            result = localizedObject.getString(Locale.getDefault().getLanguage());
        } catch (JSONException ignored) {}

        if (result == null) {
            try {
                result = localizedObject.getString(defaultLocale);
            } catch (JSONException ignored) {}
        }

        if (result == null) {
            result = localizedObject.optString(DEFAULT_LOCALE);
        }

        return result;
    }

    public int getTotalImpressionsLimit() {
        return mTotalImpressionsLimit;
    }

    public String getPromoName() {
        return mPromoName;
    }

    public PromoConstants.PromoHandlersMode getPromoHandlersMode() {
        return mPromoHandlersMode;
    }

    /**
     * Returns the live list, or null when parsing stopped before the handlers were read.
     */
    public List<PromoEventHandler> getPromoHandlers() {
        return mPromoHandlers;
    }

    public PromoConstants.PromoType getPromoType() {
        return mPromoType;
    }
}
