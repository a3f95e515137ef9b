package com.dradario.custoppromos.features.annotations;

import com.dradario.custoppromos.features.annotations.model.NamePolicy;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Class annotated with {@code WithNamePolicy} annotation will use policy, given in annotation to
 * find matching names of constants in json and in code.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface WithNamePolicy {
    /**
     * Name policy for class. By default it is EQUALS
     *
     * @see NamePolicy
     */
    NamePolicy value() default NamePolicy.EQUALS;
}
