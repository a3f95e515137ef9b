package com.dradario.custoppromos.compat.modules;

import android.text.TextUtils;

import com.dradario.custoppromos.features.annotations.Named;
import com.dradario.custoppromos.features.annotations.Optional;

/**
 * Promotions accessor
 */
public class ActivePromos {

    /**
     * Default value of minutes in background after which session is expired
     */
    private static final int DEFAULT_SESSION_TIMEOUT = 10;

    //region JSON KEYS
    /** JSON key for list of active promos splitted by , */
    @Named("promotions")
    @Optional
    private String mPromos = "";

    /** JSON key for minutes in background after which session is expired */
    @Named("sessionTimeout")
    @Optional
    private Integer mSessionTimeoutMinutes = DEFAULT_SESSION_TIMEOUT;
    //endregion

    /**
     * Returns array of active promotions
     * @return array of active promotions
     */
    public String[] getPromotions() {
        // Null or empty input gives an empty array.
        if (TextUtils.isEmpty(mPromos)) {
            return new String[0];
        }
        // Entries are not trimmed and trailing empty pieces are dropped, so "a, b," yields "a" and
        // " b".
        final String[] promos = mPromos.split(",");
        return promos != null ? promos : new String[0];
    }

    /**
     * Returns minutes in background after which session is expired. 10 by default
     * @return minutes in background after which session is expired
     */
    public int getSessionTimeout() {
        // The field is @Optional, so a failed read leaves the initializer value of 10.
        return mSessionTimeoutMinutes;
    }

}
