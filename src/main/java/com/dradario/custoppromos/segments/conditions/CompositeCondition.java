/*
 * Joins several conditions with logical AND: check passes only when every held condition passes,
 * stopping at the first failure, and an empty list passes.
 */
package com.dradario.custoppromos.segments.conditions;

import com.dradario.custoppromos.compat.modules.Condition;

import java.util.ArrayList;
import java.util.List;

class CompositeCondition implements Condition {
    private List<Condition> conditions;

    CompositeCondition(List<Condition> conditions) {
        this.conditions = new ArrayList<>(conditions);
    }

    @Override
    public boolean check() {
        for (Condition condition : conditions) {
            if (!condition.check()) return false;
        }

        return true;
    }
}
