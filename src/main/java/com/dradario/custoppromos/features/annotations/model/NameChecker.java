/*
 * Contract for deciding whether an enum constant matches a JSON name.
 */
package com.dradario.custoppromos.features.annotations.model;

public interface NameChecker {
    <T extends Enum<T>> boolean check(T value, String name);
}
