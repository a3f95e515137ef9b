package com.dradario.custoppromos.compat.modules;

/**
 * Promo hiding condition
 *
 * You can define you own Conditions in your app
 */
public interface Condition {
    /**
     * Checks for this condition validity
     * @return true - if this condition is satisfied, false otherwise
     */
    boolean check();
}
