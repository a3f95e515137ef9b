/*
 * Builds the promos module's dependencies once, at construction, from a parent provider: a
 * preference-backed counter factory, a Picasso-based precache and a package filter. The getters
 * and counterFactory hand back those same instances every time, and getUpper exposes the parent
 * provider.
 */
package com.dradario.custoppromos.promos;

import com.dradario.custoppromos.CounterFactory;
import com.dradario.custoppromos.PackageResolver;
import com.dradario.custoppromos.di.DependenciesProvider;
import com.dradario.custoppromos.promos.cache.PicassoPrecacheImpl;
import com.dradario.custoppromos.promos.cache.Precache;
import com.dradario.custoppromos.promos.config.SimpleCrossPromoConfig;
import com.dradario.custoppromos.promos.counter.PreferencesCounterFactory;

public class PromosDependenciesImpl implements PromosDependencies {

    private static final String TAG = "PromosDependenciesImpl";

    private DependenciesProvider mMain;
    private CounterFactory mFactory;
    private SimpleCrossPromoConfig.PackageFilter mPackageFilter;
    private Precache mPrecache;

    public PromosDependenciesImpl(DependenciesProvider upper) {
        mMain = upper;
        // Counters are stored through the parent's Context, so their values persist in
        // preferences.
        mFactory = new PreferencesCounterFactory(mMain.getContext());
        mPrecache = new PicassoPrecacheImpl(upper.getContext(), upper.getLogger());
        mPackageFilter = createPackageFilter(upper.getPackageResolver());
        upper.getLogger().d(TAG, "created");
    }



    /**
     * The filter asks the resolver on every query instead of caching answers, so it reflects
     * packages installed or removed after construction.
     */
    private static SimpleCrossPromoConfig.PackageFilter createPackageFilter(
            final PackageResolver resolver
    ) {

        return new SimpleCrossPromoConfig.PackageFilter() {
            @Override
            public final boolean isPackageInstalled(String packageName) {
                return resolver.isPackagePresent(packageName);
            }
        };
    }

    @Override
    public CounterFactory getCounterFactory() {
        return mFactory;
    }

    @Override
    public SimpleCrossPromoConfig.PackageFilter getPackageFilter() {
        return mPackageFilter;
    }

    @Override
    public Precache getPrecache() {
        return mPrecache;
    }

    /**
     * Returns the same instance as getCounterFactory.
     */
    public CounterFactory counterFactory() {
        return mFactory;
    }

    @Override
    public DependenciesProvider getUpper() {
        // The provider this one was created from.
        return mMain;
    }
}
