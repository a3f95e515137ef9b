/*
 * Holds the shared services that modules draw on: the app-supplied context, analytics, logger and
 * platform type, plus a package resolver and a disk cache built from the context. The
 * activity-state and paid-state streams passed in are relayed through behavior subjects, so each
 * later subscriber first receives the most recent value and then live updates. All values are
 * fixed at construction, and the getters hand back the same instances on every call.
 */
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

import rx.Observable;
import rx.subjects.BehaviorSubject;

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
     * As a BehaviorSubject it replays its latest activity state to each new subscriber.
     */
    private final BehaviorSubject<ActivityState> mActivityListener = BehaviorSubject.create();

    private final BehaviorSubject<Boolean> mPaidListener = BehaviorSubject.create();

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
            Observable<ActivityState> activityListener,
            Observable<Boolean> isPaidRx) {
        mContext = context;
        mAnalytics = analytics;
        mLogger = logger;
        mPlatformType = platformType;
        // The subscriptions start at construction, so values emitted before any module subscribes
        // are kept as the latest value rather than lost.
        activityListener.subscribe(RxUtils.withoutCompletion(mActivityListener));
        isPaidRx.subscribe(RxUtils.withoutCompletion(mPaidListener));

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
    public Observable<ActivityState> getActivityListener() {
        // asObservable hides the subject, so callers can only subscribe and cannot push states
        // into it.
        return mActivityListener.asObservable();
    }

    @Override
    public Observable<Boolean> isPaid() {
        return mPaidListener.asObservable();
    }
}
