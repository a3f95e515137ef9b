package com.dradario.custoppromos.segments.conditions;

import com.dradario.custoppromos.compat.modules.Condition;

/** unknown condition - result is always false */
class UnknownCondition implements Condition {
    /**
     * Returned for unrecognised or unparseable rules, so such rules exclude the user and fail any
     * composite holding them.
     */
    @Override
    public boolean check() {
        return false;
    }
}
