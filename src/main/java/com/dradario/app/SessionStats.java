/*
 * Tracks a rating flag, a stored version code and an app start count in a PreferenceStore under
 * fixed keys. Every method skips writes and returns false or 0 when the store is null. Changes
 * persist only after flush().
 */
package com.dradario.app;

public class SessionStats {

    private static final String KEY_IS_RATED = "sets_is_rated";
    private static final String KEY_VERSION_CODE = "sets_version_code";
    private static final String KEY_START_COUNT = "sets_start_count";

    /**
     * Null when the protected no-argument constructor is used, which is why each method checks it
     * first.
     */
    protected PreferenceStore preferences;

    protected SessionStats() {
    }

    public SessionStats(PreferenceStore preferences) {
        this.preferences = preferences;
    }

    public final void setVersionCode(int versionCode) {
        if (preferences != null) {
            preferences.putInteger(KEY_VERSION_CODE, versionCode);
        }
    }

    public boolean isRated() {
        return preferences != null ? preferences.getBoolean(KEY_IS_RATED, false) : false;
    }

    public int getStartCount() {
        return preferences != null ? preferences.getInteger(KEY_START_COUNT, 0) : 0;
    }

    public void incrementStartCount() {
        if (preferences != null) {
            // Read-modify-write: a stored count of 3 becomes 4, and a missing key counts as 0, so
            // it becomes 1.
            preferences.putInteger(KEY_START_COUNT, getStartCount() + 1);
        }
    }

    public void flush() {
        if (preferences != null) {
            preferences.flush();
        }
    }

    public PreferenceStore getPreferences() {
        return preferences;
    }

}
