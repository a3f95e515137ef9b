package com.dradario.custoppromos.di;

/**
 * Base dependency interface for {@link com.dradario.custoppromos.Module}.
 * Every module must have own version of ModuleDependencies to declare yourself api to other modules
 */
public interface ModuleDependencies {
    /**
     * Upper-hub dependency provider.
     * This way you got all the "upper" dependencies, like
     * {@link com.dradario.custoppromos.logger.Logger} or {@link android.content.Context}
     *
     * @return upper dependency provider
     */
    DependenciesProvider getUpper();
}
