/*
 * Reads one element of an org.json JSONArray at a given index as a typed value, so callers can
 * pull elements out of an array without knowing the element type. The five shared instances hold
 * no state and cover boolean, int, double, String and long elements.
 */
package com.dradario.custoppromos.features.selectors;

import org.json.JSONArray;
import org.json.JSONException;

public interface Selector<T> {
    Selector<Boolean> BOOLEAN_SELECTOR = new Selector<Boolean>() {
        @Override
        public final Boolean get(JSONArray array, int i) throws JSONException {
            return array.getBoolean(i);
        }
    };
    Selector<Integer> INT_SELECTOR = new Selector<Integer>() {
        @Override
        public final Integer get(JSONArray array, int i) throws JSONException {
            return array.getInt(i);
        }
    };
    Selector<Double> DOUBLE_SELECTOR = new Selector<Double>() {
        @Override
        public final Double get(JSONArray array, int i) throws JSONException {
            return array.getDouble(i);
        }
    };
    Selector<String> STRING_SELECTOR = new Selector<String>() {
        @Override
        public final String get(JSONArray array, int i) throws JSONException {
            return array.getString(i);
        }
    };
    Selector<Long> LONG_SELECTOR = new Selector<Long>() {
        @Override
        public final Long get(JSONArray array, int i) throws JSONException {
            return array.getLong(i);
        }
    };

    /**
     * Each built-in instance delegates to the matching JSONArray getter, which throws
     * JSONException when the index is out of range or the element can't be converted.
     */
    T get(JSONArray array, int i) throws JSONException;
}
