package com.dradario.custoppromos.promos;

import com.dradario.custoppromos.CounterFactory;
import com.dradario.custoppromos.di.ModuleDependencies;
import com.dradario.custoppromos.promos.cache.Precache;
import com.dradario.custoppromos.promos.config.SimpleCrossPromoConfig;

/**
 * What the promos module needs from its host: counters, an installed-package check and a precache.
 */
public interface PromosDependencies extends ModuleDependencies {

    CounterFactory getCounterFactory();

    SimpleCrossPromoConfig.PackageFilter getPackageFilter();

    Precache getPrecache();
}
