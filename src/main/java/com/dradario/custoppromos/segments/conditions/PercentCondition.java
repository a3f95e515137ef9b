/*
 * Passes, like PercentToCondition, when the user number is at most the bound.
 */
package com.dradario.custoppromos.segments.conditions;

class PercentCondition extends PercentToCondition {
    PercentCondition(int currentValue, int expectedValue) {
        super(currentValue, expectedValue);
    }
}
