package com.dradario.custoppromos.compat.modules;

import com.dradario.custoppromos.features.UnresolvedFeature;

/**
 * Provides unresolved features
 * @see UnresolvedFeature
 * @see com.dradario.custoppromos.features.AnnotatedStateResolver
 */
public interface FeaturesProvider {

    /**
     * FeaturesModule returns this when the config has no "features" object. Every feature is
     * reported absent and get returns null, so callers must check for either.
     */
    FeaturesProvider EMPTY = new FeaturesProvider() {
        @Override
        public final UnresolvedFeature get(String featureName) {
            return null;
        }

        @Override
        public final boolean containsFeature(String featureName) {
            return false;
        }
    };

    /**
     * Checks for feature with given name existence
     * @param featureName feature name
     * @return true - if this fature is present in config
     */
    boolean containsFeature(String featureName);

    /**
     * Returns feature with given name
     * @param featureName feature name
     * @return feature
     */
    UnresolvedFeature get(String featureName);
}
