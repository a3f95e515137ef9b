/*
 * Creates one InternalFileHandleResolver on the first getResolver call and returns that same
 * instance on later calls.
 */
package com.dradario.asset.resolver;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;

/**
 * Holds a shared, lazily created internal {@link FileHandleResolver}.
 */
public final class InternalResolverHolder {

    /**
     * Cached after the first call.
     */
    private static FileHandleResolver resolver;

    public static FileHandleResolver getResolver() {
        if (resolver == null) {
            resolver = new InternalFileHandleResolver();
        }
        return resolver;
    }

}
