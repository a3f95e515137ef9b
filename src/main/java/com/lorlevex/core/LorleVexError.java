/*
 * Holds an error message and reports "Unknown error" when it was built with null.
 */
package com.lorlevex.core;

public final class LorleVexError {
    private String message;

    public LorleVexError(String message) {
        this.message = message;
    }

    public final String getMessage() {
        return message != null ? message : "Unknown error";
    }
}
