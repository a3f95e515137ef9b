package com.dradario.custoppromos.di;

import android.content.Context;

import com.dradario.custoppromos.ConfigManager;
import com.dradario.custoppromos.PackageResolver;
import com.dradario.custoppromos.logger.Analytics;
import com.dradario.custoppromos.logger.Logger;
import com.dradario.custoppromos.promos.AndroidPackageResolver;
import com.dradario.custoppromos.promos.cache.Cache;
import com.dradario.custoppromos.promos.cache.DiskCache;
import com.dradario.custoppromos.rxbinding.ActivityState;
import com.dradario.custoppromos.utils.RxUtils;

import d.d_2;
import d.h.a_2;

/**
 * Root dependency hub implementation. Provides basic functionality.
 * @see ConfigManager
 * @see ModuleDependencies
 */
public class DependenciesProviderImpl implements DependenciesProvider {

    private final Context mContext;

    private final Analytics mAnalytics;

    private final Logger mLogger;

    /**
     * Created once per provider. The two listener getters return values derived from these fields,
     * not the observables given to the constructor.
     */
    private final a_2<ActivityState> mActivityListener = a_2.c();

    private final a_2<Boolean> mPaidListener = a_2.c();

    private final ConfigManager.PlatformType mPlatformType;

    private final PackageResolver mPackageResolver;

    /* Disk cache for save loaded config */
    private final DiskCache mCache;

    /**
     * @param context          context for resolving platform
     * @param analytics        facade for analytics functionality, provided by app
     * @param logger           loggers facade
     * @param platformType     platform type
     * @param activityListener observable for current activity state
     * @param isPaidRx         observable for paid state
     */
    public DependenciesProviderImpl(
            Context context,
            Analytics analytics,
            Logger logger,
            ConfigManager.PlatformType platformType,
            d_2<ActivityState> activityListener,
            d_2<Boolean> isPaidRx) {
        mContext = context;
        mAnalytics = analytics;
        mLogger = logger;
        mPlatformType = platformType;
        // The incoming sources are connected to the internal fields here, during construction and
        // before any getter can be used.
        activityListener.a(RxUtils.withoutCompletion(mActivityListener));
        isPaidRx.a(RxUtils.withoutCompletion(mPaidListener));

        // The package resolver and disk cache are built eagerly from the given context. The
        // getters return the same instances on every call.
        mPackageResolver = new AndroidPackageResolver(context);

        mCache = new DiskCache(context, logger);
    }

    @Override
    public Analytics getAnalytics() {
        return mAnalytics;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public Logger getLogger() {
        return mLogger;
    }

    @Override
    public ConfigManager.PlatformType getPlatform() {
        return mPlatformType;
    }

    @Override
    public PackageResolver getPackageResolver() {
        return mPackageResolver;
    }

    @Override
    public Cache getCache() {
        return mCache;
    }

    @Override
    public d_2<ActivityState> getActivityListener() {
        return mActivityListener.a();
    }

    @Override
    public d_2<Boolean> isPaid() {
        return mPaidListener.a();
    }
}
