/*
 * Ways to match an enum constant's name against a string read from JSON. Each constant wraps a
 * matcher function, and check delegates to it.
 */
package com.dradario.custoppromos.features.annotations.model;

import rx.functions.Func2;

public enum NamePolicy implements NameChecker {

    EQUALS(new Func2<Enum, String, Boolean>() {
        @Override
        public Boolean call(Enum constant, String name) {
            return constant.name().equals(name);
        }
    }), IGNORE_CASE(new Func2<Enum, String, Boolean>() {
        @Override
        public Boolean call(Enum constant, String name) {
            return constant.name().equalsIgnoreCase(name);
        }
    }), UNDERSCORES_TO_CAMELCASE(new Func2<Enum, String, Boolean>() {
        @Override
        public Boolean call(Enum constant, String name) {
            // Inserts spaces at word boundaries in the JSON name, then compares as
            // UNDERSCORES_TO_SPACES does. E.g. "maxValue" becomes "max Value" and matches
            // MAX_VALUE, "HTTPServer" becomes "HTTP Server", and "version2" becomes "version 2"
            // and matches VERSION_2.
            return UNDERSCORES_TO_SPACES.check(constant, name.replaceAll(String.format("%s|%s|%s",
                    "(?<=[A-Z])(?=[A-Z][a-z])",
                    "(?<=[^A-Z])(?=[A-Z])",
                    "(?<=[A-Za-z])(?=[^A-Za-z])"), " "));
        }
    }), UNDERSCORES_TO_SPACES(new Func2<Enum, String, Boolean>() {
        @Override
        public Boolean call(Enum constant, String name) {
            return constant.name().replaceAll("_", " ").equalsIgnoreCase(name);
        }
    });

    private Func2<Enum, String, Boolean> mMatcher;

    NamePolicy(final Func2<Enum, String, Boolean> matcher) {
        mMatcher = matcher;
    }

    @Override
    public <T extends Enum<T>> boolean check(T value, String name) {
        return mMatcher.call(value, name);
    }
}
