/*
 * Answers feature lookups against the "features" JSON object, wrapping each entry found in an
 * UnresolvedFeature that carries the valid segments and one resolver shared by all features.
 */
package com.dradario.custoppromos.features;

import com.dradario.custoppromos.compat.modules.FeaturesProvider;
import com.dradario.custoppromos.features.parsers.Parser;
import com.dradario.custoppromos.logger.Logger;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provider with json, that can build features
 */
public class FeaturesProviderImpl implements FeaturesProvider {

    private JSONObject mJson;
    private List<String> mSegments;
    private AnnotatedStateResolver mResolver;
    private Logger mLogger;

    public FeaturesProviderImpl(JSONObject json, List<String> segments, Map<Class, Parser> parsers,
                                Logger logger) {
        this.mJson = json;
        this.mSegments = segments;
        this.mLogger = logger;
        mResolver = new AnnotatedStateResolver(parsers, logger);
    }

    @Override
    public boolean containsFeature(String featureName) {
        // Only object values count: for {"a":5}, containsFeature("a") is false even though the key
        // exists.
        try {
            mJson.getJSONObject(featureName);
        } catch (JSONException ignored) {
            return false;
        }

        return true;
    }

    private UnresolvedFeature instantiate(JSONObject feature) {
        return new UnresolvedFeature(feature, mSegments, mResolver);
    }

    @Override
    public UnresolvedFeature get(String featureName) {
        final JSONObject found = mJson.optJSONObject(featureName);
        // Missing or non-object entries give null; each hit builds a new UnresolvedFeature, while
        // the resolver and its parser cache are reused.
        return found == null ? null : instantiate(found);
    }

}
