/*
 * Inclusive upper bound: passes when the user number is at most the configured value, so bound 30
 * passes 30.
 */
package com.dradario.custoppromos.segments.conditions;

class PercentToCondition extends PercentBaseCondition {

    PercentToCondition(int currentValue, int expectedValue) {
        super(currentValue, expectedValue);
    }

    @Override
    public boolean check() {
        return currentValue <= expectedValue;
    }
}
