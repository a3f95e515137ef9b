/*
 * Two song categories, each pairing its enum name with a fixed string key returned by getKey.
 */
package com.dradario.piano.library;

/**
 * The two song lists: FUN ("magic keys") and LEARNING ("magic tiles"). The name builds the
 * preference keys; the key names the category in song packs and the bundled song folders.
 */
public enum SongCategory {
    FUN("fun_mode"),
    LEARNING("learning_mode");

    private final String key;

    SongCategory(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
