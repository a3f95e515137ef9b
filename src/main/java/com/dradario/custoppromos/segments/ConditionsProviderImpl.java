/*
 * Wraps the list of segment names that matched and returns that same list. Membership is answered
 * by List.contains, so valid must be non-null.
 */
package com.dradario.custoppromos.segments;

import com.dradario.custoppromos.compat.modules.ConditionsProvider;

import java.util.List;

public class ConditionsProviderImpl implements ConditionsProvider {

    List<String> mValid;

    public ConditionsProviderImpl(List<String> valid) {
        this.mValid = valid;
    }

    @Override
    public List<String> getValidConditions() {
        return mValid;
    }

    @Override
    public boolean isValid(String segment) {
        return mValid.contains(segment);
    }
}
