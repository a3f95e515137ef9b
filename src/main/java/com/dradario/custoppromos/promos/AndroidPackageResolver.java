/*
 * Answers package queries through the Context's PackageManager: the app's own name, version code
 * and version name, and whether another package is installed. The two version lookups turn the
 * platform NameNotFoundException into the resolver's own NameNotFoundException, while the presence
 * check turns it into false.
 */
package com.dradario.custoppromos.promos;

import android.content.Context;
import android.content.pm.PackageManager;

import com.dradario.custoppromos.PackageResolver;

public class AndroidPackageResolver implements PackageResolver {
    private Context context;

    public AndroidPackageResolver(Context context) {
        this.context = context;
    }


    @Override
    public String getPackageName() {
        return context.getPackageName();
    }

    /**
     * @return version code
     * @throws NameNotFoundException - when package info was not found
     */
    @Override
    public int getVersionCode() throws NameNotFoundException {
        try {
            // Flags 0 asks for basic package info only, which is enough to read versionCode; the
            // lookup uses the app's own package name.
            return context.getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new NameNotFoundException();
        }
    }

    /**
     * @return version name
     * @throws NameNotFoundException - when package info was not found
     */
    @Override
    public String getVersionName() throws NameNotFoundException {
        try {
            // Same lookup as getVersionCode, but reads versionName, which the platform may leave
            // null.
            return context.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new NameNotFoundException();
        }
    }

    @Override
    public boolean isPackagePresent(String packageName) {
        try {
            // The returned info is discarded; only whether the lookup throws decides the answer,
            // so any installed package yields true.
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
