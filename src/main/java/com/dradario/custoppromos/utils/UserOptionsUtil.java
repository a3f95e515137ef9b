/*
 * Stores and reads per-install user facts in one private SharedPreferences file named by a string
 * resource: a random user number, launched app versions, session time, install time and a paid
 * flag. Most getters are lazy, so when a value is missing they create it, write it back and then
 * return it. getLaunchedVersions also records the current app version as a side effect, and
 * getDaysAfterInstall starts the install clock on its first call. Locale and package data come
 * from the Context and are not stored.
 */
package com.dradario.custoppromos.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.dradario.custoppromos.R;
import com.dradario.custoppromos.segments.conditions.version.Version;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class UserOptionsUtil {

    private static final String EMPTY_STRING = "";

    private static final String USER_SESSION_KEY = "USER_SESSION";
    /**
     * Stored when no session has been recorded; isSessionExpired treats it as already expired.
     */
    private static final Long DEFAULT_SESSION_TIME = -1L;

    private static final String LAUNCHED_VERSIONS = "LAUNCHED_VERSIONS";

    private static final String USER_NUMBER = "USER_NUMBER";
    /**
     * Real user numbers are 1 to 100, so this value can only mean nothing has been stored yet.
     */
    private static final int USER_NUMBER_DEFAULT = -1;

    private static final String INSTALL_DATE = "INSTALL_DATE";
    /**
     * Zero means no install time has been stored yet, which makes getInstallDate store the current
     * time.
     */
    private static final int INSTALL_DATE_DEFAULT = 0;

    private static final String PAID_USER = "PAID_USER";

    private static final String VERSIONS_SEPARATOR = ",";


    /**
     * apply writes to disk in the background, unlike the commit calls elsewhere in this class,
     * which write synchronously.
     */
    private static void setUserNumber(Context context, int userNumber) {
        SharedPreferences sharedPref = getSharedPreferences(context);
        SharedPreferences.Editor edit = sharedPref.edit();
        edit.putInt(USER_NUMBER, userNumber);
        edit.apply();
    }


    /**
     * The first call picks a number and saves it, so later calls on the same install return the
     * same value.
     */
    public static int getUserNumber(Context context) {
        SharedPreferences sharedPref = getSharedPreferences(context);
        int userNumber = sharedPref.getInt(USER_NUMBER, USER_NUMBER_DEFAULT);
        if (userNumber == USER_NUMBER_DEFAULT) {
            userNumber = getRandomUserNumber();
            setUserNumber(context, userNumber);
        }

        return userNumber;
    }

    /**
     * Every read and write in this class goes through this one file, so the keys above share a
     * single namespace.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(
                context.getString(R.string.preference_file_key),
                Context.MODE_PRIVATE);
    }


    private static int getRandomUserNumber() {
        Random rand = new Random();
        // nextInt(100) returns 0 to 99, so adding one gives a range of 1 to 100.
        return rand.nextInt(100) + 1;
    }


    public static String getUserRegionISO(Context context) {
        return context.getResources().getConfiguration().locale.getCountry();
    }


    public static String getUserLanguageISO(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * If nothing is stored and the current version is empty, split yields one empty string, so the
     * list holds a single Version whose isEmpty is true.
     */
    public static List<Version> getLaunchedVersions(Context context) {
        String[] versionsAsString = getLaunchedVersionsString(context).split(VERSIONS_SEPARATOR);
        List<Version> result = new ArrayList();
        for (String element : versionsAsString) {
            result.add(new Version(element));
        }
        return result;
    }


    private static String getLaunchedVersionsString(Context context) {
        String currentVersion = getCurrentAppVersionString(context);
        SharedPreferences sharedPref = getSharedPreferences(context);
        String launchedVersions = sharedPref.getString(LAUNCHED_VERSIONS, EMPTY_STRING);
        // The match is an exact string match against each stored entry, so a version is added once
        // and the list keeps launch order.
        if (!currentVersion.equals(EMPTY_STRING) && !Arrays.asList(launchedVersions.split(VERSIONS_SEPARATOR)).contains(currentVersion)) {
            launchedVersions = addLaunchedVersion(context, launchedVersions, currentVersion);
        }
        return launchedVersions;
    }

    /**
     * Example: a session stored at 1000 ms, now 6000 ms, delay 5000 gives 5000 >= 5000, so the
     * session counts as expired.
     */
    public static boolean isSessionExpired(Context context, long delay) {
        SharedPreferences sharedPref = getSharedPreferences(context);
        long timeFromSession = sharedPref.getLong(USER_SESSION_KEY, DEFAULT_SESSION_TIME);
        return timeFromSession == DEFAULT_SESSION_TIME || System.currentTimeMillis() - timeFromSession >= delay;
    }

    public static void resetSessionTime(Context context) {
        long timeMillis = System.currentTimeMillis();
        SharedPreferences sharedPref = getSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong(USER_SESSION_KEY, timeMillis);
        editor.commit();
    }

    /**
     * The first entry is stored without a separator, so "1.0" followed by "1.1" becomes "1.0,1.1".
     */
    private static String addLaunchedVersion(Context context, String launchedVersions, String toAdd) {
        if (!launchedVersions.equals(EMPTY_STRING)) {
            toAdd = launchedVersions.concat(VERSIONS_SEPARATOR).concat(toAdd);
        }
        SharedPreferences sharedPref = getSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(LAUNCHED_VERSIONS, toAdd);
        editor.commit();

        return toAdd;
    }

    /**
     * Returns an empty string if the package lookup throws NameNotFoundException, and
     * getLaunchedVersionsString then skips recording.
     */
    public static String getCurrentAppVersionString(Context context) {
        Context externalContext = context.getApplicationContext();
        PackageManager manager = externalContext.getPackageManager();
        String packageName = externalContext.getPackageName();
        String version = EMPTY_STRING;

        try {
            version = manager.getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException ex){

        }

        return version;
    }


    public static Version getCurrentAppVersion(Context context) {
        return new Version(getCurrentAppVersionString(context));
    }


    private static long saveInstallDate(Context context) {
        long timeMillis = System.currentTimeMillis();
        SharedPreferences sharedPref = getSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong(INSTALL_DATE, timeMillis);
        editor.commit();
        return timeMillis;
    }


    /**
     * The first call stores the current time, so days are counted from the first query, not from
     * the real install.
     */
    private static long getInstallDate(Context context) {
        SharedPreferences sharedPref = getSharedPreferences(context);
        long result = sharedPref.getLong(INSTALL_DATE, INSTALL_DATE_DEFAULT);
        if (result == INSTALL_DATE_DEFAULT) {
            result = saveInstallDate(context);
        }
        return result;
    }

    public static int getDaysAfterInstall(Context context) {
        // Integer division truncates, so 36 hours gives 1 day and anything under 24 hours gives 0.
        return (int) ((System.currentTimeMillis() - getInstallDate(context)) / TimeUnit.DAYS.toMillis(1));
    }


    public static boolean checkPaid(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getBoolean(PAID_USER, false);
    }

    public static void savePaid(Context context, Boolean paidFlag) {
        SharedPreferences sharedPref = getSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(PAID_USER, paidFlag);
        editor.commit();
    }



}
