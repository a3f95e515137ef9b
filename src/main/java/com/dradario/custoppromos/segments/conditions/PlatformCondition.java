/*
 * Passes when the current platform name equals the expected text ignoring case; equalsIgnoreCase
 * is called on the current name, so that name must not be null.
 */
package com.dradario.custoppromos.segments.conditions;

import com.dradario.custoppromos.compat.modules.Condition;

class PlatformCondition implements Condition {
    private String currentPlatform;
    private String expectedPlatform;

    PlatformCondition(String currentPlatform, String expectedPlatform) {
        this.currentPlatform = currentPlatform;
        this.expectedPlatform = expectedPlatform;
    }

    @Override
    public boolean check() {
        return currentPlatform.equalsIgnoreCase(expectedPlatform);
    }
}
