package com.dradario.custoppromos.exceptions;

/**
 * ConfigManager has not been initialized yet
 */
public class NotInitializedException extends Exception {
    /**
     * Checked exception, so callers must catch or declare it.
     */
    public NotInitializedException() {
        super("ConfigManager has not initialized yet");
    }
}
