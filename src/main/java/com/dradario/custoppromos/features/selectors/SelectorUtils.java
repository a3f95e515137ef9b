/*
 * Chooses a Selector for a requested element type: one of the built-in selectors for the five
 * supported value types, or one that builds objects from JSON objects through a CustomParser.
 */
package com.dradario.custoppromos.features.selectors;

import com.dradario.custoppromos.features.parsers.CustomParser;
import com.google.gson.internal.Primitives;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectorUtils {
    public static <T> Selector<T> primitiveSelector(Class<T> clazz) {
        // Primitive classes are mapped to their wrappers first, so int.class and Integer.class
        // both yield INT_SELECTOR.
        if (clazz.isPrimitive()) {
            clazz = Primitives.wrap(clazz);
        }

        // Any other class, such as Float.class or a custom type, leaves this null, and null is
        // returned.
        Selector<T> selector = null;
        if (clazz == Boolean.class)
            selector = (Selector<T>) Selector.BOOLEAN_SELECTOR;
        else if (clazz == Integer.class)
            selector = (Selector<T>) Selector.INT_SELECTOR;
        else if (clazz == Long.class)
            selector = (Selector<T>) Selector.LONG_SELECTOR;
        else if (clazz == String.class)
            selector = (Selector<T>) Selector.STRING_SELECTOR;
        else if (clazz == Double.class)
            selector = (Selector<T>) Selector.DOUBLE_SELECTOR;

        return selector;
    }

    public static <T> Selector<T> customSelectorFor(final CustomParser<T> parser) {
        return new Selector<T>() {
            @Override
            public final T get(JSONArray array, int i) throws JSONException {
                // A null parser yields null for every index without reading the array; otherwise
                // the element must be a JSON object, or getJSONObject throws JSONException.
                return parser == null ? null : parser.instantiate(array.getJSONObject(i));
            }
        };
    }
}
