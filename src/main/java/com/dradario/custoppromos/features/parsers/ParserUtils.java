/*
 * Chooses or builds Parser instances from Java types: a lookup for boxed basic types, and
 * factories for lists of enums or of custom objects. The list parsers read the key as a JSON array
 * and convert its elements in order. They rely on AnnotatedStateResolver for enum lookup and for
 * finding Index fields.
 */
package com.dradario.custoppromos.features.parsers;

import com.dradario.custoppromos.features.AnnotatedStateResolver;
import com.dradario.custoppromos.features.selectors.Selector;
import com.google.gson.internal.Primitives;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserUtils {

    private ParserUtils() {
        // no instance
    }

    /**
     * Primitive types are boxed first, so int.class and Integer.class both yield INT_PARSER. A
     * type outside the six supported ones returns null, which callers must check for.
     */
    public static <T> Parser<T> primitiveParser(Class<T> type) {
        if(type.isPrimitive()) {
            type = Primitives.wrap(type);
        }
        if(type == Boolean.class) {
            return (Parser<T>) Parser.BOOL_PARSER;
        } else if(type == Integer.class) {
            return (Parser<T>) Parser.INT_PARSER;
        } else if(type == Long.class) {
            return (Parser<T>) Parser.LONG_PARSER;
        } else if(type == String.class) {
            return (Parser<T>) Parser.STRING_PARSER;
        } else if(type == Double.class) {
            return (Parser<T>) Parser.DOUBLE_PARSER;
        } else if(type == Float.class) {
            return (Parser<T>) Parser.FLOAT_PARSER;
        } else return null;
    }

    @SuppressWarnings("unchecked")
    public static <T> Parser<List<T>> enumArrayParser(final Class clazz) {
        return new Parser<List<T>>() {
            @Override
            public List<T> call(JSONObject object, String featureName) throws JSONException {
                JSONArray jsonArray = object.getJSONArray(featureName);
                if(jsonArray == null) return null;
                List<T> result = new ArrayList<>();
                for(int i = 0; i < jsonArray.length(); i++) {
                    String stringEnum = jsonArray.getString(i);
                    result.add((T) AnnotatedStateResolver.valueOf(clazz, stringEnum));
                }
                return result;
            }
        };
    }

    /**
     * Builds each element with the selector and writes the element's position into its Index
     * fields.
     */
    public static <T> Parser<List<T>> customArrayParser(final Selector<T> selector) {
        return new Parser<List<T>>() {
            @Override
            public List<T> call(JSONObject object, String featureName) throws JSONException {
                JSONArray jsonArray = object.getJSONArray(featureName);
                if(jsonArray == null) {
                    return null;
                }
                List<T> result = new ArrayList<>();
                for(int i = 0; i < jsonArray.length(); i++) {
                    // A null from the selector drops the element, but positions still count it.
                    // With three entries and null for the second, the kept objects get 0 and 2.
                    T elem = selector.get(jsonArray, i);
                    if(elem != null) {
                        List<Field> indexFields = AnnotatedStateResolver.getIndexFields(elem);
                        for(Field field : indexFields) {
                            try {
                                field.setAccessible(true);
                                field.set(elem, i);
                            } catch(IllegalAccessException e) {
                                // An access failure is only printed, and the element is still
                                // added without that index.
                                e.printStackTrace();
                            }
                        }
                        result.add(elem);
                    }
                }
                return result;
            }
        };
    }
}
