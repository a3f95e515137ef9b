/*
 * Turns the "features" object of a config JSON into a FeaturesProvider, passing along the
 * currently valid conditions as segments together with the parser map. Dependencies are created
 * lazily: the mapping wraps the upper provider with this module's own parser map, so every
 * processing run shares one map and the parsers cached into it.
 */
package com.dradario.custoppromos.features;

import com.dradario.custoppromos.Module;
import com.dradario.custoppromos.compat.modules.ConditionsProvider;
import com.dradario.custoppromos.compat.modules.FeaturesProvider;
import com.dradario.custoppromos.di.DependenciesProvider;
import com.dradario.custoppromos.features.parsers.Parser;

import rx.functions.Func0;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Module that parses json and can access JSON object inside
 */
public class FeaturesModule extends Module<ConditionsProvider, FeaturesProvider, FeaturesDependencies> {

    private static final String TAG = "FeaturesModule";
    private static final String JSON_KEY = "features";

    private Map<Class, Parser> mParsers;

    public FeaturesModule() {
        // The default map starts empty and is filled as the resolver builds parsers on demand.
        this(new HashMap<Class, Parser>());
    }

    /**
     * C-tor
     *
     * @param parsers - parsers for definite content. Can hold enclosing types for complex definitions
     */
    public FeaturesModule(Map<Class, Parser> parsers) {
        mParsers = parsers;
    }

    @Override
    protected FeaturesProvider process(JSONObject json, FeaturesDependencies dependencies, ConditionsProvider conditions) {
        FeaturesProvider features;
        try {
            // A missing or non-object "features" value throws here and yields
            // FeaturesProvider.EMPTY.
            features = new FeaturesProviderImpl(json.getJSONObject(JSON_KEY), conditions.getValidConditions(),
                    dependencies.getParsers(), dependencies.getUpper().getLogger());

            dependencies.getUpper().getLogger().d(TAG, "result : " + features);
        } catch (JSONException e) {
            dependencies.getUpper().getLogger().e(TAG, "Can't find features");
            // Falling back to EMPTY rather than null lets callers query features without null
            // checks, and every lookup then reports the feature as absent.
            features = FeaturesProvider.EMPTY;
        }

        return features;
    }

    @Override
    protected Func0<FeaturesDependencies> mapDependencies(final Func0<DependenciesProvider> provider) {
        return new Func0<FeaturesDependencies>() {
            @Override
            public FeaturesDependencies call() {
                // provider.call() runs each time dependencies are requested, so each call builds a
                // new FeaturesDependenciesImpl and logs its creation.
                return new FeaturesDependenciesImpl(provider.call(), mParsers);
            }
        };
    }

}
