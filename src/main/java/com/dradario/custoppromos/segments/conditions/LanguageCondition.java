/*
 * Passes when the current language equals any listed language, ignoring case; an empty list never
 * passes.
 */
package com.dradario.custoppromos.segments.conditions;

import com.dradario.custoppromos.compat.modules.Condition;

import java.util.ArrayList;
import java.util.List;

class LanguageCondition implements Condition {
    private String currentLanguage;
    private List<String> languages;

    LanguageCondition(String currentLanguage, List<String> languages) {
        this.currentLanguage = currentLanguage;
        // The list is copied, so later changes to the caller's list do not alter the check.
        this.languages = new ArrayList<>(languages);
    }

    @Override
    public boolean check() {
        for (String language : languages) {
            if (language.equalsIgnoreCase(currentLanguage)) {
                return true;
            }
        }

        return false;
    }
}
