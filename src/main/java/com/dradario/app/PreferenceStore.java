/*
 * Wraps one libGDX Preferences file as a lazily created process-wide instance with typed put and
 * get calls. Every typed putter goes through a generic put, which picks the matching Preferences
 * method from the runtime class of the boxed value. The store also keeps a list of
 * PreferenceObserver entries matched by key. flush() first writes each observer's current value
 * under its key and then persists the file. remove() resets a matching observer through its
 * default value before deleting the key.
 */
package com.dradario.app;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Array;
import com.dradario.core.app.observer.PreferenceObserver;
import com.dradario.common.display.DebugFlags;
import com.dradario.common.display.Strings;

public class PreferenceStore {

    public interface PreferenceListener {

    }

    private final Array<PreferenceObserver> observers;
    private final String name;
    private Preferences preferences;
    private PreferenceListener listener;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed store to
     * other threads.
     */
    private volatile static PreferenceStore instance;

    /**
     * The field is read once without the lock and checked again inside it, so concurrent first
     * calls create only one store. The null name makes the constructor fall back to the
     * application listener's name.
     */
    public static PreferenceStore getInstance() {
        PreferenceStore store = instance;
        if (store == null) {
            synchronized (PreferenceStore.class) {
                store = instance;
                if (store == null) {
                    store = new PreferenceStore(null);
                    instance = store;
                }
            }
        }
        return store;
    }

    /**
     * A linear, case-insensitive scan that returns the first observer whose key matches, or null.
     * A null key throws NullPointerException at equalsIgnoreCase.
     */
    private PreferenceObserver findObserver(String key) {
        final Array<PreferenceObserver> observers = this.observers;
        PreferenceObserver observer;
        for (int i = 0; i < observers.size; i++) {
            observer = observers.get(i);
            if (key.equalsIgnoreCase(observer.key)) {
                return observer;
            }
        }
        return null;
    }

    /**
     * Needs Gdx.app to be initialized, so the first getInstance call must come after the libGDX
     * application has started.
     */
    private PreferenceStore(String name) {
        // Fall back to the application listener's name when no name is given
        if (Strings.isEmpty(name)) {
            // The preferences file name is the listener's toString result, so it depends on how
            // that object renders itself.
            name = Gdx.app.getApplicationListener().toString();
        }
        preferences = Gdx.app.getPreferences(name);
        observers = new Array<PreferenceObserver>(4);
        this.name = name;
    }

    private <T> PreferenceStore put(String key, T value) {
        if (listener != null) {
            findObserver(key);
        }
        // Dispatch is on the exact runtime class. The typed putters autobox, so their calls always
        // hit one of the five branches. A null value throws at getClass, and any other type is
        // only logged, with the method still returning this.
        if(value.getClass().equals(Boolean.class)){
            preferences.putBoolean(key, (Boolean) value);
        } else if(value.getClass().equals(Integer.class)){
            preferences.putInteger(key, (Integer) value);
        } else if(value.getClass().equals(Long.class)){
            preferences.putLong(key, (Long) value);
        } else if(value.getClass().equals(Float.class)){
            preferences.putFloat(key, (Float) value);
        } else if(value.getClass().equals(String.class)){
            preferences.putString(key, (String) value);
        } else {
            DebugFlags.log("Unsupported type " + value.getClass());
        }

        return this;
    }

    public final PreferenceStore putBoolean(String key, boolean value) {
        return this.put(key, value);
    }

    public final boolean getBoolean(String key, boolean defaultValue){
        return preferences.getBoolean(key, defaultValue);
    }

    public final PreferenceStore putInteger(String key, int value) {
        return this.put(key, value);
    }

    public final int getInteger(String key, int defaultValue){
        return preferences.getInteger(key, defaultValue);
    }

    public final PreferenceStore putLong(String key, long value) {
        return this.put(key, value);
    }

    public final long getLong(String key, long defaultValue){
        return preferences.getLong(key, defaultValue);
    }

    public final PreferenceStore putFloat(String key, float value) {
        return this.put(key, value);
    }

    public final float getFloat(String key, float defaultValue){
        return preferences.getFloat(key, defaultValue);
    }

    public final PreferenceStore putString(String key, String value) {
        return this.put(key, value);
    }

    public final String getString(String key){
        return preferences.getString(key);
    }

    public final String getStringOrDefault(String key, String defaultValue){
        return preferences.getString(key, defaultValue);
    }

    public final void remove(String key) {
        // A matching observer is reset through its default-value accessors before the stored key
        // is deleted.
        PreferenceObserver observer = findObserver(key);
        if (observer != null) {
            observer.setDefaultValue(observer.getDefaultValue());
        }
        this.preferences.remove(key);
    }

    public final void flush() {
        final Array<PreferenceObserver> observers = this.observers;
        // Observer values are written after any earlier puts, so an observer's value replaces a
        // value put under the same key before this flush.
        for (int i = 0; i < observers.size; i++) {
            PreferenceObserver observer = observers.get(i);
            if (!this.observers.contains(observer, false)) {
                this.observers.add(observer);
            }
            put(observer.key, observer.getValue());
        }
        // libGDX keeps puts in memory until flush writes the preferences to storage.
        this.preferences.flush();
    }

}
