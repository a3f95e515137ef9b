package com.dradario.custoppromos.compat.modules;

import java.util.Collections;
import java.util.List;

/**
 * Conditions provider, that gives list of valid conditions
 * @see Condition
 */
public interface ConditionsProvider {

    /**
     * Fallback provider under which no condition is ever valid, so segmented feature values take
     * their defaults.
     */
    ConditionsProvider EMPTY = new ConditionsProvider() {
        @Override
        public final List<String> getValidConditions() {
            return Collections.emptyList();
        }

        @Override
        public final boolean isValid(String condition) {
            return false;
        }
    };

    /**
     * Returns list of valid hiding conditions (with no checking)
     * (that means not checking already satisfied conditions)
     * @return list or conditions
     */
    List<String> getValidConditions();

    /**
     * Checks if condition satisfied
     * @return true if provided condition is currently satisfied and not expired
     */
    boolean isValid(String condition);
}
