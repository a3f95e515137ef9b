package com.dradario.custoppromos.features.annotations.model;

import rx.functions.Func2;

/**
 * Each constant carries its own rule for matching an enum constant's name against a JSON string.
 */
public enum NamePolicy implements NameChecker {

    EQUALS(new Func2<Enum, String, Boolean>() {
        @Override
        public Boolean call(Enum a, String b) {
            return a.name().equals(b);
        }
    }), IGNORE_CASE(new Func2<Enum, String, Boolean>() {
        @Override
        public Boolean call(Enum a, String b) {
            return a.name().equalsIgnoreCase(b);
        }
    }), UNDERSCORES_TO_CAMELCASE(new Func2<Enum, String, Boolean>() {
        @Override
        public Boolean call(Enum a, String b) {
            // Puts spaces at camel-case and letter-to-nonletter boundaries, then compares as
            // UNDERSCORES_TO_SPACES does. "maxValue2" becomes "max Value 2" and matches
            // MAX_VALUE_2.
            return UNDERSCORES_TO_SPACES.check(a, b.replaceAll(String.format("%s|%s|%s",
                    "(?<=[A-Z])(?=[A-Z][a-z])",
                    "(?<=[^A-Z])(?=[A-Z])",
                    "(?<=[A-Za-z])(?=[^A-Za-z])"), " "));
        }
    }), UNDERSCORES_TO_SPACES(new Func2<Enum, String, Boolean>() {
        @Override
        public Boolean call(Enum a, String b) {
            return a.name().replaceAll("_", " ").equalsIgnoreCase(b);
        }
    });

    private Func2<Enum, String, Boolean> funImpl;

    NamePolicy(final Func2<Enum, String, Boolean> fun) {
        funImpl = fun;
    }

    @Override
    public <T extends Enum<T>> boolean check(T value, String name) {
        return funImpl.call(value, name);
    }
}
