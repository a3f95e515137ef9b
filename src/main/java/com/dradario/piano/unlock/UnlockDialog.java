/*
 * Holds songs waiting to be unlocked and asks the user before unlocking them. updateUnlock stores
 * the song name in one of two slots, chosen by unlock type. It then either shows a question dialog
 * on the UI thread, whose answer UnlockClickListener passes to the callback, or calls onUnlock
 * directly when the question is disabled in PianoSettings. commitUnlocks applies each filled slot
 * to PianoSettings, logs an analytics event for it and clears it.
 */
package com.dradario.piano.unlock;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;

import com.dradario.analytics.AnalyticsBuilder;
import com.dradario.base_android.util.dialogs.DialogUtils;
import com.dradario.common.display.Strings;
import com.dradario.piano.PianoSettings;
import com.dradario.realpiano.appinchina.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class UnlockDialog {
    /**
     * These fields are package-private so that UnlockClickListener can read them.
     */
    PianoSettings pianoData;
    UnlockCallback callback;
    final Typeface typeface;
    /**
     * The reference is weak, so the dialog does not keep the activity alive; updateUnlock checks
     * for null before using it.
     */
    WeakReference<Activity> activityRef;

    public interface UnlockCallback {
        void onUnlock();

        void onCancel();
    }

    public static final class UnlockType {
        private UnlockType() {
        }

        public static final int FUN = 1;
        public static final int LEARNING = 2;
        public static final int VIDEO = 3;

        private static final int[] VALUES = {FUN, LEARNING, VIDEO};

        /**
         * Callers get a copy, so they cannot change VALUES.
         */
        public static int[] values() {
            return VALUES.clone();
        }
    }

    private String pendingSongName;
    private String pendingVideoSong;
    private int unlockType;

    public UnlockDialog(Activity activity, PianoSettings pianoData, UnlockCallback callback) {
        this.callback = callback;
        this.pianoData = pianoData;
        activityRef = new WeakReference<>(activity);
        typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Regular.ttf");
    }

    public final boolean isViewShown(View view) {
        // The VIDEO type counts as shown whatever the view's visibility is.
        return unlockType == UnlockType.VIDEO || view.getVisibility() == View.VISIBLE;
    }

    public final void updateUnlock(final int unlockType, final String songName) {
        // The type is stored before the activity check, so an early return still changes the type
        // that commitUnlocks reports while dropping the song name.
        this.unlockType = unlockType;

        if (activityRef.get() == null) return;

        // FUN and LEARNING share one slot; any other value goes to the video slot, for example
        // updateUnlock(3, "x") sets pendingVideoSong to "x".
        switch (unlockType) {
            case UnlockType.FUN:
            case UnlockType.LEARNING:
                pendingSongName = songName;
                break;
            default:
                pendingVideoSong = songName;
        }
        if (pianoData.isShowUnlockVideoDialog()) {
            activityRef.get().runOnUiThread(() -> showQuestionDialog());
        } else if (callback != null) {
            callback.onUnlock();
        }
    }

    private void showQuestionDialog() {
        DialogUtils.showQuestionDialogOnUiThread(activityRef.get(), typeface, UnlockClickListener.create(this), 0,
                R.string.unlock_timer_question_alert);
    }

    public final int commitUnlocks() {
        // The video slot is handled first and does not depend on unlockType, so one call can
        // commit both slots.
        if (!Strings.isEmpty(pendingVideoSong)) {
            AnalyticsBuilder.get().logEventWithParams("unlock_for_video", new HashMap<String, String>() {{
                put("name", pendingVideoSong);
            }});
            pianoData.unlockInstrument(pendingVideoSong);
            pendingVideoSong = null;
        }
        if (!Strings.isEmpty(pendingSongName)) {
            // The count is read before the unlock below, so it is the total before this song; with
            // 4 fun songs already unlocked, "count" is "4".
            final int count = (unlockType == UnlockType.FUN) ? pianoData.getFunModeUnlockedSongsNumber() : pianoData.getLearningModeUnlockedSongsNumber();
            // FUN gives "fun_song_unlocked"; any other type gives "learning_song_unlocked".
            AnalyticsBuilder.get().logEventWithParams((unlockType == UnlockType.FUN ? "fun" : "learning") + "_song_unlocked", new HashMap<String, String>() {{
                put("name", pendingSongName);
                put("count", String.valueOf(count));
            }});
            if (unlockType == UnlockType.FUN) {
                pianoData.unlockFunModeSong(pendingSongName, true);
            } else {
                pianoData.unlockLearningModeSong(pendingSongName, true);
            }
            // Clearing the slot makes a repeated commit a no-op for it.
            pendingSongName = null;
        }
        // This returns the type from the last updateUnlock call, even when nothing was pending.
        return unlockType;
    }
}
