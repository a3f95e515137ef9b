/*
 * Decides which entries of a cross promo's "urlScheme" array can still be shown: those whose
 * packages are not all installed. The rotator then works over only those entries. The list of such
 * indexes is built while the object is constructed, and again whenever calculateIndex finds it
 * empty. Both builds use the shared PackageFilter that the first createConfig call stores.
 * getRotatorCount reports the size of that list and calculateIndex maps the rotator's position
 * onto it, so both see the same set of entries.
 */
package com.dradario.custoppromos.promos.config;

import com.dradario.custoppromos.ConfigManager;
import com.dradario.custoppromos.CounterFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SimpleCrossPromoConfig extends SimpleAlertPromoConfig {

    private static final String URL_SCHEMES_KEY = "urlScheme";


    protected SimpleCrossPromoConfig(JSONObject json, CounterFactory factory) {
        super(json, factory);
    }

    /**
     * Shared by every instance and set only by the first createConfig call, so later filters are
     * ignored. Held strongly, so it stays set for the configs built later.
     */
    protected static PackageFilter sFilter;

    /**
     * The filter has to be stored before the constructor runs, because the mValidIndexes field
     * initializer reads it through ensureFilter during construction.
     */
    public static SimpleCrossPromoConfig createConfig(JSONObject json, CounterFactory factory, PackageFilter filter) {
        if (sFilter == null) {
            sFilter = filter;
        }
        return new SimpleCrossPromoConfig(json, factory);
    }

    public interface PackageFilter {
        public boolean isPackageInstalled(String packageName);
    }

    /**
     * Runs after the superclass constructor, while this field is still null. So getAllIndexes sees
     * getRotatorCount fall back to super.getRotatorCount(), and a config without "urlScheme" gets
     * every index from 0 to that count minus one.
     */
    private List<Integer> mValidIndexes = getValidIndexes();

    /**
     * True when at least one entry is eligible; without "urlScheme" this is true whenever the
     * superclass count is above zero.
     */
    public boolean checkPackages() {
        return mValidIndexes != null && !mValidIndexes.isEmpty();
    }

    /**
     * An entry of the scheme array is either an array of package names, all of which must be
     * installed, or a single package name. With [["a","b"],"c"], index 0 counts as installed only
     * when both a and b are, and index 1 when c is. A null or empty array gives false.
     */
    public static boolean isPackageInstalled(JSONArray scheme, int index, PackageFilter packageFilter) {
        if (scheme == null || scheme.length() == 0) {
            return false;
        }
        boolean result;
        JSONArray dependencies = scheme.optJSONArray(index);
        if (dependencies != null) {
            result = true;
            for (int i = 0; i < dependencies.length(); i++) {
                if (!packageFilter.isPackageInstalled(dependencies.optString(i))) {
                    result = false;
                    break;
                }
            }

        } else {
            result = packageFilter.isPackageInstalled(scheme.optString(index));
        }
        return result;
    }



    // Collects the indexes of schemes whose packages are not all installed
    private static List<Integer> getNotInstalledPackages(JSONArray schemes, PackageFilter packageFilter) {
        List<Integer> validIndexes = new ArrayList<>();
        for (int i = 0; i < schemes.length(); i++) {
            JSONArray dependencies = schemes.optJSONArray(i);
            boolean isInstalled;
            if (dependencies != null) {
                isInstalled = true;
                for (int j = 0; j < dependencies.length(); j++) {
                    if (!packageFilter.isPackageInstalled(dependencies.optString(j))) {
                        isInstalled = false;
                        break;
                    }
                }
            } else {
                isInstalled = packageFilter.isPackageInstalled(schemes.optString(i));
            }
            // Example: schemes [["a","b"],"c"] with only a and c installed yields [0], since entry
            // 0 lacks b.
            if (!isInstalled) {
                validIndexes.add(i);
            }
        }
        return validIndexes;
    }



    @Override
    public int getRotatorCount() {
        // During construction, before mValidIndexes is assigned, this falls back to the superclass
        // count. Afterwards it is the number of entries still to promote, which is 0 when every
        // package is installed.
        return mValidIndexes == null ? super.getRotatorCount() : mValidIndexes.size();
    }

    private List<Integer> getValidIndexes() {
        final JSONArray schemes = getSchemes();
        if (schemes != null) {
            return getNotInstalledPackages(schemes, ensureFilter());
        }
        return getAllIndexes();
    }

    private JSONArray getSchemes() {
        return getOriginalObject().optJSONArray(URL_SCHEMES_KEY);
    }

    @Override
    protected int calculateIndex(int index) {
        // An empty list is rebuilt on each call, so a package removed since the last check makes
        // its entry eligible again.
        if (mValidIndexes == null || mValidIndexes.isEmpty()) {
            mValidIndexes = getValidIndexes();
        }
        if (mValidIndexes.isEmpty()) {
            // Invalid when every scheme's packages are installed.
            return INVALID_ROTATOR_INDEX;
        }
        // The superclass result is used as a position in mValidIndexes: with [1, 3] and a position
        // of 1, the scheme index returned is 3.
        return mValidIndexes.get(super.calculateIndex(index));

    }

    private List<Integer> getAllIndexes() {
        final List<Integer> indexes = new ArrayList<>();
        for (int i = 0; i < getRotatorCount(); i++) {
            indexes.add(i);
        }
        return indexes;
    }

    /**
     * Throws only in verbose mode when no filter has been set; otherwise null is returned.
     */
    private static PackageFilter ensureFilter() {
        final PackageFilter packageFilter = sFilter;
        if (packageFilter == null && ConfigManager.isVerboseMode()) {
            throw new IllegalStateException();
        }
        return packageFilter;
    }

}
