package com.dradario.custoppromos.features;

import com.dradario.custoppromos.features.annotations.WithNamePolicy;
import com.dradario.custoppromos.features.annotations.model.NameChecker;
import com.google.gson.internal.Primitives;

/**
 * Resolve features states from feature.
 */
public abstract class FeatureStateResolver {

    /**
     * Resolves given feature and fill the given state with parsed parameters.
     *
     * @param stateHolder given state to fill
     * @param feature     unresolved feature with JSONObject basis
     * @see UnresolvedFeature
     */
    public abstract void resolveState(Object stateHolder, UnresolvedFeature feature);

    /**
     * Return value of enum from given enum class by given value
     *
     * @param <T>       type
     * @param enumClass enum class
     * @param value     value
     * @return one of enum or throws IllegalArgumentException if there is no such value
     */
    public static <T extends Enum<T>> T valueOf(Class<T> enumClass, String value) {
        // A @WithNamePolicy checker is used first. Otherwise, if the enum implements NameChecker,
        // its own first constant does the matching; if not, exact-name Enum.valueOf is used.
        NameChecker checker;

        if (enumClass.isAnnotationPresent(WithNamePolicy.class)) {
            final WithNamePolicy annotation = enumClass.getAnnotation(WithNamePolicy.class);
            checker = annotation.value();
        } else {
            if (NameChecker.class.isAssignableFrom(enumClass)) {
                // Such an enum needs at least one constant, since its first constant does the
                // matching for all.
                checker = (NameChecker) enumClass.getEnumConstants()[0];
            } else {
                return Enum.valueOf(enumClass, value);
            }
        }

        // The first constant the checker accepts wins, so declaration order matters when several
        // match.
        for (T e : enumClass.getEnumConstants()) {
            if (checker.check(e, value)) {
                return e;
            }
        }

        throw new IllegalArgumentException("can't find enum item with name " + value);
    }

    /**
     * Check if class is primitive
     *
     * @param clazz class
     * @return true - if class is primitive, false otherwise
     */
    public static boolean isPrimitive(Class clazz) {
        // String counts as primitive here too, so it takes the primitive parser paths.
        return Primitives.isPrimitive(clazz) || Primitives.isWrapperType(clazz) || String.class == clazz;
    }

}
