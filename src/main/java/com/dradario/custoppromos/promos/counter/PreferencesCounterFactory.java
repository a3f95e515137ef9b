/*
 * Creates counters that all store into the one private "PROMO_PREFS" preferences file, sharing the
 * instance this factory opens.
 */
package com.dradario.custoppromos.promos.counter;

import android.content.Context;
import android.content.SharedPreferences;

import com.dradario.custoppromos.Counter;
import com.dradario.custoppromos.CounterFactory;

public class PreferencesCounterFactory extends CounterFactory {

    private static final String PROMO_PREFS = "PROMO_PREFS";
    /**
     * Strong reference that keeps the preferences alive for the weak references held by the
     * counters this factory creates.
     */
    private SharedPreferences mSharedPreferences;

    public PreferencesCounterFactory(Context context) {
        mSharedPreferences = getSharedPreferences(context);
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(PROMO_PREFS, Context.MODE_PRIVATE);
    }

    @Override
    protected Counter create(String name) {
        return new PreferencesCounter(mSharedPreferences, name);
    }
}
