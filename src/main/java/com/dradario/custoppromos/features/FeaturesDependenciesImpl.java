/*
 * Supplies FeaturesModule with the upper dependency hub and the parser map, returning the very
 * objects it was constructed with.
 */
package com.dradario.custoppromos.features;

import com.dradario.custoppromos.di.DependenciesProvider;
import com.dradario.custoppromos.features.parsers.Parser;

import java.util.Map;

/**
 * Dependency implementation for {@link FeaturesModule}
 */
public class FeaturesDependenciesImpl implements FeaturesDependencies {

    private static final String TAG = "FeaturesDependenciesImp";

    private DependenciesProvider mParent;

    private Map<Class, Parser> mParsers;

    public FeaturesDependenciesImpl(DependenciesProvider parent, Map<Class, Parser> parsers) {
        mParent = parent;
        mParsers = parsers;
        // Reads the parent's logger at once, so the parent must be non-null and already hold a
        // logger.
        parent.getLogger().d(TAG, "created");
    }

    @Override
    public Map<Class, Parser> getParsers() {
        return mParsers;
    }

    @Override
    public DependenciesProvider getUpper() {
        return mParent;
    }
}
