package com.dradario.custoppromos.features;

/**
 * Something gone wrong with features instantiation.
 */
public class FeatureInstantiationException extends Throwable {
    /**
     * Extends Throwable directly, so it is checked and is not caught by catch (Exception) blocks.
     */
    public FeatureInstantiationException(String text) {
        super(text);
    }
}
