/*
 * Inclusive lower bound: passes when the user number is at least the configured value, so bound 30
 * passes 30.
 */
package com.dradario.custoppromos.segments.conditions;

class PercentFromCondition extends PercentBaseCondition {
    PercentFromCondition(int currentValue, int expectedValue) {
        super(currentValue, expectedValue);
    }

    @Override
    public boolean check() {
        return currentValue >= expectedValue;
    }
}
