package com.dradario.custoppromos.features;

/**
 * Something gone wrong with features parsing. Can't find parser for given type
 */
public class ParserNotFoundException extends Throwable {
    /**
     * Extends Throwable directly, so it is checked and is not caught by catch (Exception) blocks.
     */
    public ParserNotFoundException(Class type) {
        super("Parser for class " + type + " not registered in features");
    }
}
