/*
 * Holds a keyed value that starts out as its default.
 */
package com.dradario.core.app.observer;

/**
 * A preference value observed under a key: {@link com.dradario.app.PreferenceStore} writes its
 * current value on flush.
 */
public class PreferenceObserver<T> {

    public final String key;
    private T value;
    private T defaultValue;

    public PreferenceObserver(String key, T defaultValue) {
        this.key = key;
        // value and defaultValue start equal. A later setDefaultValue changes only the default and
        // leaves the current value as it is.
        this.value = defaultValue;
        this.defaultValue = defaultValue;
    }

    public T getValue() {
        return value;
    }

    public T getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(T defaultValue) {
        this.defaultValue = defaultValue;
    }

}
