package com.dradario.custoppromos.features.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Field annotated with this annotation will be linked with field from json with the
 * according name. E.g_ if field is annotated with {@code @Named("field.name")} then  it will
 * be linked with {@code {"value": {..., "field": {"name": "value"}, ...}}}. {@code Named}
 * can be used with all types
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Named {
    /**
     * You can specify the path to the feature field, where levels are delimited by ".".
     */
    String value() default "";
}
