/*
 * Reads the value under a key of a JSON object as a typed result, with shared instances for the
 * basic types. Each shared instance throws JSONException when the key is missing or its value
 * cannot be read as that type. UnresolvedFeature.get relies on that exception to fall back to the
 * segmented form of a key.
 */
package com.dradario.custoppromos.features.parsers;

import org.json.JSONException;
import org.json.JSONObject;

public interface Parser<T> {
    Parser<Integer> INT_PARSER = new Parser<Integer>() {
        @Override
        public Integer call(final JSONObject object, final String featureName) throws JSONException {
            return object.getInt(featureName);
        }
    };
    Parser<String> STRING_PARSER = new Parser<String>() {
        @Override
        public String call(JSONObject object, String featureName) throws JSONException {
            // Unlike the numeric parsers, this one rejects a present value that is not a string,
            // such as a number or a boolean, rather than converting it to text.
            Object value = object.get(featureName);
            if(!(value instanceof String)) {
                throw new JSONException("can't find string for key " + featureName);
            }
            return (String) value;
        }
    };
    Parser<Boolean> BOOL_PARSER = new Parser<Boolean>() {
        @Override
        public Boolean call(JSONObject object, String featureName) throws JSONException {
            return object.getBoolean(featureName);
        }
    };
    Parser<Double> DOUBLE_PARSER = new Parser<Double>() {
        @Override
        public Double call(JSONObject object, String featureName) throws JSONException {
            return object.getDouble(featureName);
        }
    };
    Parser<Long> LONG_PARSER = new Parser<Long>() {
        @Override
        public Long call(JSONObject object, String featureName) throws JSONException {
            return object.getLong(featureName);
        }
    };
    Parser<Float> FLOAT_PARSER = new Parser<Float>() {
        @Override
        public Float call(JSONObject object, String featureName) throws JSONException {
            // Like getDouble, accepts numeric strings; a missing or non-numeric value throws
            // JSONException.
            return (float) object.getDouble(featureName);
        }
    };

    /**
     * UnresolvedFeature.get takes a JSONException from this method as the cue to try the segmented
     * form of the key.
     */
    T call(JSONObject object, String featureName) throws JSONException;
}
