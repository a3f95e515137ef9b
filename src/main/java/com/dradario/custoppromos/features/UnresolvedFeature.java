/*
 * Reads one named setting out of a feature's JSON and builds typed feature objects from it. as
 * creates the requested class through its no-argument constructor and passes it, together with
 * this object, to the resolver. get first parses the key directly. If that throws JSONException,
 * it treats the key as segment-tagged entries and takes the entry whose segments match the valid
 * ones, or else the untagged default.
 */
package com.dradario.custoppromos.features;

import com.dradario.custoppromos.features.parsers.Parser;
import com.dradario.custoppromos.utils.Functional;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UnresolvedFeature {

    private static final String SEGMENTS = "segments";
    private static final String VALUE_KEY = "value";

    private JSONObject mJson;
    private FeatureStateResolver mResolver;
    /**
     * Segments of the current audience; an entry applies when any one of its segments appears in
     * this list.
     */
    private List<String> mValidSegments;

    /**
     * Wraps a lone entry object in a one-element array, so a single entry goes through the same
     * selection as a list.
     */
    private static JSONArray from(final JSONObject object) {
        final JSONArray array = new JSONArray();
        array.put(object);
        return array;
    }

    /*package*/ UnresolvedFeature(final JSONObject json, final List<String> validSegments, final FeatureStateResolver resolver) {
        mJson = json;
        mValidSegments = validSegments;
        mResolver = resolver;
    }

    /**
     * setAccessible lets a private no-argument constructor be used. Every reflective failure is
     * rethrown as IllegalArgumentException, so callers see one exception type for an unusable data
     * class.
     */
    public <T> T as(final Class<T> clazz) {
        try {
            final Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            final T t = constructor.newInstance();
            mResolver.resolveState(t, UnresolvedFeature.this);
            return t;
        } catch(final NoSuchMethodException e) {
            throw new IllegalArgumentException("Invalid data class. Can't find constructor without params");
        } catch(IllegalAccessException e) {
            throw new IllegalArgumentException("Invalid data class. Illegal access to constructor");
        } catch(InstantiationException e) {
            throw new IllegalArgumentException("Invalid data class. Can't instantiate feature");
        } catch(InvocationTargetException e) {
            throw new IllegalArgumentException("Invalid data class. " + e.getMessage());
        }
    }

    /**
     * A parser error on the plain value is what triggers the segmented lookup, so a key holding an
     * array or object of entries is handled there. Only a failure in the segmented lookup becomes
     * an error result.
     */
    final <T> Functional.Optional<T> get(final String featureName, final Parser<T> parser) {
        T value;
        try {
            value = parser.call(mJson, featureName);
        } catch(final JSONException e) {
            try {
                value = this.<T>getSegmented(featureName, parser).getValue();
            } catch(JSONException e1) {
                return Functional.Optional.error(e1);
            }
        }
        return Functional.Optional.opt(value);
    }

    /**
     * Accepts either an array of entries or a single entry object under the key; a missing key or
     * any other kind of value throws JSONException.
     */
    private <T> SegmentedField<T> getSegmented(final String featureName, final Parser<T> parser) throws JSONException {
        JSONArray array = mJson.optJSONArray(featureName);
        if(array == null) {
            JSONObject object = mJson.optJSONObject(featureName);
            if(object == null) {
                throw new JSONException("Can't find segmented value");
            }
            return new SegmentedField<>(object, parser);
        }
        return new SegmentedField<>(array, parser);
    }

    private class SegmentedField<T> {

        private Parser<T> mParser;
        private Functional.Optional<JSONObject> mValid;

        SegmentedField(JSONArray array, final Parser<T> parser) {
            mParser = parser;
            mValid = getValid(array);
        }

        SegmentedField(JSONObject object, final Parser<T> parser) {
            this(from(object), parser);
        }

        /**
         * A match returns at once, while an untagged entry is only remembered, so the last
         * untagged one wins. E.g. valid segments [beta] and entries [{segments: beta, value: 5},
         * {value: 1}] give 5, and valid segments [alpha] give 1. A tagged entry that does not
         * match is never used as a default.
         */
        private Functional.Optional<JSONObject> getValid(final JSONArray array) {
            JSONObject result = null;
            for(int i = 0; i < array.length(); ++i) {
                JSONObject segmentedValue = array.optJSONObject(i);
                if(segmentedValue == null) {
                    // A non-object element ends the scan; a default seen before it still counts.
                    break;
                }
                List<String> segments = getSegments(segmentedValue);
                // An empty segments array also counts as untagged, so such an entry becomes a
                // default.
                if(!segments.isEmpty()) {
                    if(checkSegments(mValidSegments, segments)) {
                        return Functional.Optional.opt(segmentedValue);
                    }
                } else {
                    // the last entry without segments is the default value
                    result = segmentedValue;
                }
            }
            return result == null ? Functional.Optional.<JSONObject>error(new IllegalStateException("can't find default value for segmented value"))
                    : Functional.Optional.opt(result);
        }

        /**
         * Segments may be a single string or an array of strings; a missing key gives an empty
         * list.
         */
        private List<String> getSegments(JSONObject segmentedValue) {
            final List<String> segments = new ArrayList<>();
            // optString would turn a list into its text, so a list is left to the branch below.
            String segment = segmentedValue.optJSONArray(SEGMENTS) == null ? segmentedValue.optString(SEGMENTS, null) : null;
            if(segment != null) {
                segments.add(segment);
            } else {
                JSONArray segmentsList = segmentedValue.optJSONArray(SEGMENTS);
                if(segmentsList != null) {
                    for(int i = 0; i < segmentsList.length(); ++i) {
                        String seg = segmentsList.optString(i);
                        if(seg != null) {
                            segments.add(seg);
                        }
                    }
                }
            }
            return segments;
        }

        /**
         * A value key that is missing or fails to parse gives null rather than an exception.
         */
        public T getValue() {
            T value = null;
            try {
                value = mParser.call(mValid.get(), VALUE_KEY);
            } catch(JSONException ignore) {
                // value stays null
            }
            return value;
        }
    }

    /**
     * True when the lists share at least one segment.
     */
    private static boolean checkSegments(final List<String> validSegments, final List<String> segments) {
        for(String segment : segments) {
            if(validSegments.contains(segment)) {
                return true;
            }
        }
        return false;
    }

}
