/*
 * Statuses reported with ad errors: the ad is inactive, or one of several failure causes.
 */
package com.dradario.android.advt;

public enum AdStatus {
    NOT_ACTIVE,
    UNKNOWN_ERROR,
    INTERNAL_ERROR,
    REQUEST_ERROR,
    NETWORK_ERROR,
    NO_FILL
}
