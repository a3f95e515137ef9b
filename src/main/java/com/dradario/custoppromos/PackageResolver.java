/*
 * Abstraction over package metadata lookups; version queries can throw its own checked
 * NameNotFoundException.
 */
package com.dradario.custoppromos;

public interface PackageResolver {
    String getPackageName();

    int getVersionCode() throws NameNotFoundException;

    String getVersionName() throws NameNotFoundException;

    boolean isPackagePresent(String packageName);

    class NameNotFoundException extends Exception {}
}
