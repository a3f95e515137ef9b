/*
 * Keeps the piano app's user settings and counters in the PreferenceStore taken from a wrapped
 * SessionStats, while passing rating and start-count questions to that wrapped object. Each
 * setting is a get/put pair under a fixed string key, with a default supplied on read, so an unset
 * key still yields a usable value. Most setters call flush right away; incrementLoginStartCount
 * and setSafeExit write without flushing, leaving that to a later flush call. The install date
 * written by ensureInstallDate feeds getInstallAgeBucket and getDaysSinceInstall, and the saved
 * song JSON decides the default of isFirstAdvancedStart.
 */
package com.dradario.piano;

import com.badlogic.gdx.math.MathUtils;
import com.dradario.app.PreferenceStore;
import com.dradario.app.SessionStats;
import com.dradario.piano.events.NoteCallback;
import com.dradario.piano.library.SongCategory;

public final class PianoSettings extends SessionStats {

    /**
     * The wrapped stats object; its store is captured once in preferences2, so both work on the
     * same preferences.
     */
    private final SessionStats base;
    private final PreferenceStore preferences2;

    public PianoSettings(SessionStats base) {
        this.base = base;
        preferences2 = base.getPreferences();
    }

    @Override
    public final boolean isRated() {
        return base.isRated();
    }

    @Override
    public final int getStartCount() {
        return base.getStartCount();
    }

    @Override
    public final void incrementStartCount() {
        // Flushes the shared store after the wrapped object updates its count.
        base.incrementStartCount();
        preferences2.flush();
    }

    @Override
    public final void flush() {
        preferences2.flush();
    }

    @Override
    public final PreferenceStore getPreferences() {
        return preferences2;
    }

    private static final String[] INSTRUMENT_NAMES = {
            "vintage_piano",
            "grand piano",
            "pizzicato",
            "strings",
            "accordion",
            "harp",
            "organ",
            "electric guitar",
            "harpsichord"
    };

    /**
     * Any name equal to one of these, ignoring case, counts as unlocked in isInstrumentUnlocked
     * without needing a stored flag.
     */
    private static final String[] FREE_INSTRUMENT_NAMES = {
            "vintage_piano",
            "grand piano",
            "coming_soon"
    };

    public final void incrementLoginStartCount() {
        // No flush here, unlike most setters.
        preferences2.putInteger("sets_login_start_count", preferences2.getInteger("sets_login_start_count", 0) + 1);
    }

    public final int getInstrument() {
        return preferences2.getInteger("sets_instrument", 0);
    }

    public final void setInstrument(int instrument) {
        preferences2.putInteger("sets_instrument", instrument).flush();
    }

    public final int getSelectedInstrument() {
        return preferences2.getInteger("sets_instrument_selected", 0);
    }

    public final void setSelectedInstrument(int instrument) {
        preferences2.putInteger("sets_instrument_selected", instrument).flush();
    }

    public final boolean isNeedKbSignature() {
        return preferences2.getBoolean("sets_need_kb_signature", false);
    }

    public final void setNeedKbSignature(boolean need) {
        preferences2.putBoolean("sets_need_kb_signature", need).flush();
    }

    public final NoteCallback.SignatureLocale getKbSignatureLocale() {
        // Stored as the enum ordinal by setKbSignatureLocale and turned back by fromIndex; 0 is
        // the default when nothing was saved.
        return NoteCallback.SignatureLocale.fromIndex(preferences2.getInteger("sets_kb_signature_locale", 0));
    }

    public final void setKbSignatureLocale(NoteCallback.SignatureLocale locale) {
        preferences2.putInteger("sets_kb_signature_locale", locale.ordinal()).flush();
    }

    public final int getKbCount() {
        return preferences2.getInteger("sets_kb_count", 1);
    }

    public final void setKbCount(int kbCount) {
        // Clamped to 1 or 2: a request for 3 stores 2 and one for 0 stores 1.
        preferences2.putInteger("sets_kb_count", MathUtils.clamp(kbCount, 1, 2)).flush();
    }

    public final float getKbTopScale() {
        return preferences2.getFloat("sets_kb_top_scale", 1f);
    }

    public final void setKbTopScale(float s) {
        preferences2.putFloat("sets_kb_top_scale", s).flush();
    }

    public final float getKbBottomScale() {
        return preferences2.getFloat("sets_kb_bottom_scale", 1f);
    }

    public final void setKbBottomScale(float s) {
        preferences2.putFloat("sets_kb_bottom_scale", s).flush();
    }

    public final float getTopKbKey() {
        // Negative infinity is returned when the key was never saved, a value distinct from any
        // finite key position.
        return preferences2.getFloat("sets_top_kb_key", Float.NEGATIVE_INFINITY);
    }

    public final void setTopKbKey(float k) {
        preferences2.putFloat("sets_top_kb_key", k).flush();
    }

    public final float getBottomKbKey() {
        return preferences2.getFloat("sets_bottom_kb_key", Float.NEGATIVE_INFINITY);
    }

    public final void setBottomKbKey(float k) {
        preferences2.putFloat("sets_bottom_kb_key", k).flush();
    }

    public final boolean isKbSustain() {
        return preferences2.getBoolean("sets_kb_sustain", true);
    }

    public final void setKbSustain(boolean sustain) {
        preferences2.putBoolean("sets_kb_sustain", sustain)
                .flush();
    }

    public final void setSafeExit(boolean safeExit) {
        preferences2.putBoolean("app_safe_exit", safeExit);
    }


    private static final String KEY_MORE_SHOWS_COUNT = "more_shows_count";
    private static final String KEY_MORE_CLICKED_APPS = "more_clicked_apps";

    /**
     * Writes 0 whatever count is passed.
     */
    public final void resetMoreShowsCount(int count) {
        preferences2.putInteger(KEY_MORE_SHOWS_COUNT, 0).flush();
    }

    public final void resetMoreClickedApps(int i) {
        preferences2.putInteger(KEY_MORE_CLICKED_APPS, 0).flush();
    }

    public final void incrementSession() {
        preferences2.putInteger("session", preferences2.getInteger("session", 0) + 1).flush();
    }

    public final boolean ensureInstallDate() {
        // -1 marks an unset date: the first call stores the current time and returns false, and
        // every later call returns true.
        if (preferences2.getLong("install_date_1", -1L) == -1L) {
            preferences2.putLong("install_date_1", System.currentTimeMillis()).flush();
            return false;
        } else {
            return true;
        }
    }

    public final String getInstallAgeBucket() {
        // Elapsed milliseconds since install, with 0 as the default date; for example 2 days is
        // 172800000 ms, above the 86400000 one-day limit and within 259200000, giving 1-3.
        // Anything past 14 days returns null.
        final long diffTimeMs = System.currentTimeMillis() - preferences2.getLong("install_date_1", 0L);
        if (diffTimeMs <= 24 * 60 * 60 * 1000L) {
            return "0";
        } else if (diffTimeMs <= 3 * 24 * 60 * 60 * 1000L) {
            return "1-3";
        } else if (diffTimeMs <= 6 * 24 * 60 * 60 * 1000L) {
            return "4-6";
        } else if (diffTimeMs <= 14 * 24 * 60 * 60 * 1000L) {
            return "7-14";
        }
        return null;
    }

    public final long getDaysSinceInstall() {
        // Integer division rounds down, so 47 hours since install gives 1 day.
        return (System.currentTimeMillis() - preferences2.getLong("install_date_1", 0L)) / (24L * 60 * 60 * 1000L);
    }

    public final boolean consumeOneTimeFlag(String flag) {
        // Returns the previous value stored under the flag plus an underscore and then sets it to
        // true, so the first call gives false and every later call gives true.
        boolean val = preferences2.getBoolean(flag + "_", false);
        preferences2.putBoolean(flag + "_", true).flush();
        return val;
    }

    public final void enableFunMode() {
        preferences2.putBoolean("FUN_MODE", true).flush();
    }

    public final boolean isFunMode() {
        return preferences2.getBoolean("FUN_MODE", false);
    }

    public final boolean isInstrumentUnlocked(String instrument) {
        for (String tmp : FREE_INSTRUMENT_NAMES) {
            if (tmp.equalsIgnoreCase(instrument)) {
                return true;
            }
        }
        // The key joins the prefix and the name with no separator.
        return preferences2.getBoolean("INSTRUMENT_UNLOCKED" + instrument, false);
    }

    public final void unlockInstrument(String instrument) {
        preferences2.putBoolean("INSTRUMENT_UNLOCKED" + instrument, true).flush();
    }

    public final void checkNewUser() {
        if (!preferences2.getBoolean("NEW_USER_CHECKED_2", false)) {
            boolean isNonSession = false;
            // A start count of 2 or less marks a new user; the NEW_USER_CHECKED_2 guard makes this
            // decision once and keeps it.
            if (base.getStartCount() <= 2) {
                isNonSession = true;
            }
            preferences2
                    .putBoolean("NEW_USER_CHECKED_2", true)
                    .putBoolean("NEW_USER", isNonSession)
                    .flush();
        }
    }

    public final boolean isNewUser() {
        return preferences2.getBoolean("NEW_USER", false);
    }

    public final void disableUnlockVideoDialog() {
        preferences2.putBoolean("IS_SHOW_UNLOCK_VIDEO_DIALOG", false).flush();
    }

    public final boolean isShowUnlockVideoDialog() {
        return preferences2.getBoolean("IS_SHOW_UNLOCK_VIDEO_DIALOG", true);
    }

    public final void saveSongJson(SongCategory sc, String json) {
        preferences2.putString(sc + "_JSON", json).flush();
    }

    public final String getSongJson(SongCategory sc) {
        // Returns [{}] when nothing was saved for the category; isFirstAdvancedStart compares
        // against this same text.
        return preferences2.getStringOrDefault(sc + "_JSON", "[{}]");
    }

    public final boolean isFunModeUnlocked(String song) {
        return preferences2.getBoolean("FUN_MODE_UNLOCK" + song, false);
    }

    public final void unlockFunModeSong(String song, boolean check) {
        // The counter starts from a default of 1, so the first unlock stores 2, and it rises on
        // every call whether or not the song was already unlocked; the check argument is not read.
        preferences2.putInteger("FUN_MODE_UNLOCKED_SONGS_NUMBER", getFunModeUnlockedSongsNumber() + 1).flush();
        preferences2.putBoolean("FUN_MODE_UNLOCK" + song, true).flush();
    }

    public final boolean isLearningModeUnlocked(String song) {
        return preferences2.getBoolean("LEARNING_MODE_UNLOCK" + song, false);
    }

    public final void unlockLearningModeSong(String song, boolean check) {
        // Same counting as unlockFunModeSong, under the learning-mode keys.
        preferences2.putInteger("LEARNING_MODE_UNLOCKED_SONGS_NUMBER", getLearningModeUnlockedSongsNumber() + 1).flush();
        preferences2.putBoolean("LEARNING_MODE_UNLOCK" + song, true).flush();
    }

    public final void clearFirstAdvancedStart(SongCategory sc, boolean check) {
        // The key uses the category's string form; storing false overrides the JSON-based default
        // read in isFirstAdvancedStart.
        preferences2.putBoolean("IS_FIRST_ADVANCED_START" + sc, false).flush();
    }

    public final boolean isFirstAdvancedStart(SongCategory sc) {
        // Without a stored flag, the answer is true only while the category's saved JSON is the
        // [{}] default.
        return preferences2.getBoolean("IS_FIRST_ADVANCED_START" + sc, getSongJson(sc).equals("[{}]"));
    }

    /**
     * Held only in memory, not in preferences, so it starts false for each new instance.
     */
    private boolean cachedFlag;

    public final boolean getCachedFlag() {
        return cachedFlag;
    }

    public final void setCachedFlag(boolean cachedFlag) {
        this.cachedFlag = cachedFlag;
    }

    public final int getFunModeUnlockedSongsNumber() {
        // Defaults to 1 when no unlock has been counted.
        return preferences2.getInteger("FUN_MODE_UNLOCKED_SONGS_NUMBER", 1);
    }

    public final int getLearningModeUnlockedSongsNumber() {
        return preferences2.getInteger("LEARNING_MODE_UNLOCKED_SONGS_NUMBER", 1);
    }
}
