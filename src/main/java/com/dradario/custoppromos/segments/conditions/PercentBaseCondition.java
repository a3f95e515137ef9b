/*
 * Holds the user's number and a configured bound for the percent conditions, which compare them in
 * their own check.
 */
package com.dradario.custoppromos.segments.conditions;

import com.dradario.custoppromos.compat.modules.Condition;

abstract class PercentBaseCondition implements Condition {
    int currentValue;
    int expectedValue;

    PercentBaseCondition(int currentValue, int expectedValue) {
        this.currentValue = currentValue;
        this.expectedValue = expectedValue;
    }
}
