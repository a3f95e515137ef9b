/*
 * Key-addressed store that saves a value, reads it back as a requested class, checks presence and
 * removes it.
 */
package com.dradario.custoppromos.promos.cache;

public interface Cache {
    <T> T get(final String key, Class<T> clazz);
    <T> boolean put(final String key, T value);
    boolean hasCache(final String key);
    void clean(final String key);
}
