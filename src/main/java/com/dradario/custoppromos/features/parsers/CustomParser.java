package com.dradario.custoppromos.features.parsers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser that can instantiate object itself from the nested json object, see {@link
 * #instantiate(JSONObject)}
 */
public abstract class CustomParser<T> implements Parser<T> {

    @Override
    public T call(JSONObject object, String featureName) throws JSONException {
        // The feature key must hold a JSON object. Any other value throws before instantiate runs.
        return instantiate(object.getJSONObject(featureName));
    }

    public abstract T instantiate(final JSONObject jsonObject) throws JSONException;

}
