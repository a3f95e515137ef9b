/*
 * Counter whose value lives as an int in SharedPreferences under the counter's name. get reads 0
 * when nothing is stored, and set writes with a synchronous commit.
 */
package com.dradario.custoppromos.promos.counter;

import android.content.SharedPreferences;

import com.dradario.custoppromos.Counter;

import java.lang.ref.WeakReference;

public class PreferencesCounter extends Counter {

    /**
     * Held weakly, so the counter works only while something else, such as
     * PreferencesCounterFactory, keeps the preferences reachable; otherwise both get and set throw
     * IllegalStateException.
     */
    private WeakReference<SharedPreferences> mPreferencesRef;
    private String mName;

    public PreferencesCounter(SharedPreferences preferences, String name) {
        mPreferencesRef = new WeakReference<>(preferences);
        mName = name;
    }

    private SharedPreferences ensurePreferences() {
        final SharedPreferences prefs = mPreferencesRef.get();
        if (prefs == null) {
            throw new IllegalStateException("can't find SharedPreferences instance");
        }
        return prefs;
    }

    @Override
    public int get() {
        return ensurePreferences().getInt(mName, 0);
    }

    @Override
    public void set(int value) {
        ensurePreferences().edit().putInt(mName, value).commit();
    }

}
