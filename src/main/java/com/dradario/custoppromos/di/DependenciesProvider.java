package com.dradario.custoppromos.di;

import android.content.Context;

import com.dradario.custoppromos.ConfigManager;
import com.dradario.custoppromos.PackageResolver;
import com.dradario.custoppromos.logger.Analytics;
import com.dradario.custoppromos.logger.Logger;
import com.dradario.custoppromos.promos.cache.Cache;
import com.dradario.custoppromos.rxbinding.ActivityState;

import rx.Observable;

/**
 * Root dependency hub. Provides basic functionality
 * @see ModuleDependencies
 */
public interface DependenciesProvider {
    /**
     * Facade for analytics functionality
     * @return analytics
     * @see Analytics
     */
    Analytics getAnalytics();

    /**
     * Context source
     * @return context
     */
    Context getContext();

    /**
     * Logging facade
     * @return logger
     * @see Logger
     */
    Logger getLogger();

    /**
     * Platform type holder
     * @return platform
     * @see com.dradario.custoppromos.ConfigManager.PlatformType
     */
    ConfigManager.PlatformType getPlatform();

    /**
     * Package resolver
     * @return package resolver
     */
    PackageResolver getPackageResolver();

    /**
     * Cache to load/save previous config
     * @return cache
     */
    Cache getCache();

    /**
     * Activity state listener
     * @return activity listener
     */
    Observable<ActivityState> getActivityListener();

    /**
     * Paid event listener
     * @return paid listener
     */
    Observable<Boolean> isPaid();
}
