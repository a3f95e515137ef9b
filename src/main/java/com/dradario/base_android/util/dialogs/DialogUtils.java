/*
 * Builds non-cancelable AlertDialogs whose title, buttons and message share one Typeface at 20sp,
 * and offers two shortcuts that post a fixed question or permission dialog to an Activity's UI
 * thread. createDialog does the work: it wires the buttons, styles the title through a span, shows
 * the dialog, and then restyles the button and message views that can be looked up only after
 * showing. Both shortcuts call createDialog inside runOnUiThread because building and showing a
 * dialog touches views.
 */
package com.dradario.base_android.util.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.TextView;

import com.dradario.realpiano.appinchina.R;

public final class DialogUtils {

    public static void showQuestionDialogOnUiThread(final Activity activity,
                                                    final Typeface typeface,
                                                    final DialogInterface.OnClickListener listener,
                                                    final int strTitle,
                                                    final int strNegative) {
        // Posting a Runnable lets a caller on any thread request the dialog; when already on the
        // UI thread, runOnUiThread runs it at once.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Title 0 means no title is set, and the one listener receives both the yes and
                // the no click, told apart by the which argument of onClick.
                createDialog(activity, typeface,
                        listener, 0, R.string.unlock_timer_question_alert,
                        android.R.string.yes, android.R.string.no);
            }
        });
    }

    public static AlertDialog createDialog(Context context, final Typeface typeface,
                                           DialogInterface.OnClickListener callback, int strTitle,
                                           int strMessage, int strPositive, int strNegative) {

        // A null callback falls back to a listener that only dismisses, so the buttons still close
        // the dialog.
        DialogInterface.OnClickListener clickListener =
                callback == null ? new DefaultOnClickListener() : callback;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // A resource id of 0 means "absent" for every text argument, so that part of the dialog is
        // skipped.
        if (strPositive != 0)
            builder.setPositiveButton(strPositive, clickListener);
        if (strNegative != 0)
            builder.setNegativeButton(strNegative, clickListener);

        if (strTitle != 0) {
            SpannableStringBuilder titleBuilder = new SpannableStringBuilder(context.getString(strTitle));
            int startSpan = 0;
            int endSpan = titleBuilder.length();
            int flag = Spanned.SPAN_EXCLUSIVE_INCLUSIVE;
            // The span covers the whole title, from 0 to its length, because the title reaches the
            // builder as text and the typeface can only travel with it.
            titleBuilder.setSpan(new CustomTypefaceSpan("", typeface), startSpan, endSpan, flag);
            builder.setTitle(titleBuilder);
        }
        if (strMessage != 0)
            builder.setMessage(strMessage);

        // show() creates the view hierarchy, so the findViewById lookups below can find the views
        // only after this call.
        AlertDialog dialog = builder.show();
        dialog.setCanceledOnTouchOutside(false);
        // Neither a back press nor an outside touch closes the dialog, so it ends only through a
        // button listener.
        dialog.setCancelable(false);

        Button btnPositive = dialog.findViewById(android.R.id.button1);
        Button btnNegative = dialog.findViewById(android.R.id.button2);
        Button btnNeutral = dialog.findViewById(android.R.id.button3);
        TextView textMessage = dialog.findViewById(android.R.id.message);
        btnPositive.setTypeface(typeface);
        // Sizes are in scaled pixels, so they follow the user's font-size setting.
        btnPositive.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        btnNegative.setTypeface(typeface);
        btnNegative.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        btnNeutral.setTypeface(typeface);
        btnNeutral.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        if (textMessage != null) {
            textMessage.setTypeface(typeface);
            textMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        }
        return dialog;
    }

    public static void showPermissionDialogOnUiThread(final Activity activity, final Typeface typeface,
                                                      final int strTitle) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Passes a null callback, so OK falls back to the dismiss-only listener.
                createDialog(activity, null, null, 0, R.string.piano_main_dialog_permission_write,
                        android.R.string.ok, 0).show();

            }
        });
    }

    /**
     * Fallback listener used when no callback is given; any button click just closes the dialog.
     */
    private static class DefaultOnClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();
        }
    }
}
