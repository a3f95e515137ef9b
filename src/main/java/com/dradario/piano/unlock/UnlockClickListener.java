/*
 * Handles the buttons of the unlock question dialog by reading the package-private fields of the
 * UnlockDialog it was created for. Positive calls the callback's onUnlock. Negative calls onCancel
 * and starts RemindService so the user is reminded later. After any button, the settings flag for
 * the question dialog is switched off and the dialog is closed.
 */
package com.dradario.piano.unlock;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

final class UnlockClickListener implements DialogInterface.OnClickListener {
    private final UnlockDialog dialog;

    private UnlockClickListener(UnlockDialog dialog) {
        this.dialog = dialog;
    }

    public static DialogInterface.OnClickListener create(UnlockDialog dialog) {
        return new UnlockClickListener(dialog);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Buttons other than positive and negative skip both callbacks but still reach the
        // disable-and-dismiss steps below.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                if (this.dialog.callback != null) {
                    this.dialog.callback.onUnlock();
                }
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                if (this.dialog.callback != null) {
                    this.dialog.callback.onCancel();
                }
                // Not now: the reminder asks later to watch the video.
                Activity activity = this.dialog.activityRef.get();
                activity.startService(new Intent(activity, RemindService.class));
                break;
        }
        // This runs for every button, so the question is turned off whatever the user chose.
        this.dialog.pianoData.disableUnlockVideoDialog();
        // The parameter shadows the field, so this closes the Android dialog, not the
        // UnlockDialog.
        dialog.dismiss();
    }
}
