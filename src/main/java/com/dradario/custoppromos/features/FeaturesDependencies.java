package com.dradario.custoppromos.features;

import com.dradario.custoppromos.di.ModuleDependencies;
import com.dradario.custoppromos.features.parsers.Parser;

import java.util.Map;

/**
 * Dependency interface for {@link FeaturesModule}
 * Declares api for all {@link com.dradario.custoppromos.Module}, that need parsers
 */
public interface FeaturesDependencies extends ModuleDependencies {

    /**
     * {@link Parser} map. That's map declares parsers for {@link AnnotatedStateResolver} to automatically find and define states
     * @see Parser
     */
    Map<Class, Parser> getParsers();

}
