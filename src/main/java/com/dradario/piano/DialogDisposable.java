package com.dradario.piano;

import android.app.AlertDialog;

import com.dradario.custoppromos.Functional;

/**
 * Lets a dialog be released through Functional.Disposable. dispose hands the captured dialog to
 * access$4600.
 */
final class DialogDisposable implements Functional.Disposable {

    private final AlertDialog dialog;

    private DialogDisposable(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public static Functional.Disposable of(AlertDialog dialog) {
        return new DialogDisposable(dialog);
    }

    @Override
    public final void dispose() {
        BaseActivity.access$4600(dialog);
    }
}
