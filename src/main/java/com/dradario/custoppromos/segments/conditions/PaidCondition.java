/*
 * Passes when the user's paid state equals the expected one, so expecting false selects users who
 * have not paid.
 */
package com.dradario.custoppromos.segments.conditions;

import com.dradario.custoppromos.compat.modules.Condition;

public class PaidCondition implements Condition {
    private boolean currentValue;
    private boolean expectedValue;

    PaidCondition(boolean currentValue, boolean expectedValue) {
        this.currentValue = currentValue;
        this.expectedValue = expectedValue;
    }

    @Override
    public boolean check() {
        return currentValue == expectedValue;
    }
}
