/*
 * Shows a rotating alert dialog built from the config's title, description and two button labels.
 * The positive button counts as a click when the config has a url, and as a close otherwise. One
 * lifecycle callback object ties the dialog to the activity that showed it, sharing mDialog and
 * mActivity as state. mDialog stays set while the dialog should be on screen, and hideDialog
 * clears it. checkHandlers adds a total click limit to the base handler check.
 */
package com.dradario.custoppromos.promos.promo;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.dradario.custoppromos.Counter;
import com.dradario.custoppromos.CounterFactory;
import com.dradario.custoppromos.PromoEvent;
import com.dradario.custoppromos.compat.EmptyActivityLifecycleCallbacks;
import com.dradario.custoppromos.promos.config.SimpleAlertPromoConfig;

import java.lang.ref.WeakReference;

/**
 * Alert promo whose dialog follows its activity: dismissed on pause, shown again on resume,
 * dropped, and reported as a close, when another activity resumes.
 */
public class SimpleAlertPromo extends RotatorPromo<SimpleAlertPromoConfig> {

    /**
     * Non-null while the promo is pending, including while it is dismissed during a pause. The
     * lifecycle callbacks use this to choose between showing the dialog again and unregistering.
     */
    private Dialog mDialog;
    /**
     * Weak, so the promo does not keep the activity reachable.
     */
    private WeakReference<Activity> mActivity;

    public SimpleAlertPromo(SimpleAlertPromoConfig config) {
        super(config);
    }

    private void unregisterCallbacks(Application application) {
        application.unregisterActivityLifecycleCallbacks(mAutoDismiss);
    }

    /**
     * Registered on each show; unregisters itself once the dialog is gone or another activity
     * resumes.
     */
    private Application.ActivityLifecycleCallbacks mAutoDismiss = new EmptyActivityLifecycleCallbacks() {
        private boolean isValidActivity(Activity activity) {
            // Compares the instance, so a new instance of the same activity class, made when the
            // old one is recreated, drops the dialog built on the old one's window.
            return mActivity != null && mActivity.get() == activity;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // On pause the dialog was only dismissed, so the same Dialog instance is shown again.
            if (isValidActivity(activity) && mDialog != null) {

                mDialog.show();
            } else {
                unregisterCallbacks(activity.getApplication());
                // A dialog still set here was never answered by a button, so it counts as a close.
                if (mDialog != null && mActionListener != null) {
                    mActionListener.onCancel(getDetails());
                }
                hideDialog();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Dismissing keeps mDialog set so the matching resume shows it again. With no dialog
            // left, the callbacks are no longer needed.
            if (mDialog != null) {
                mDialog.dismiss();
            } else {
                unregisterCallbacks(activity.getApplication());
            }
        }
    };

    @Override
    public void show(final Activity activity, int impressionNumber) {
        super.show(activity, impressionNumber);
        // Set after super.show and before the callbacks are registered, so isValidActivity
        // compares against this activity.
        mActivity = new WeakReference<>(activity);

        // Not cancelable, so back presses and outside touches cannot close it. Only the two
        // buttons or the lifecycle callbacks end it.
        mDialog = new AlertDialog.Builder(activity)
                .setTitle(config.getTitle())
                .setMessage(config.getDescription())
                .setCancelable(false)
                .setPositiveButton(config.getButtonAction(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cleared before the uri is opened, so the pause this causes finds no
                        // dialog and unregisters the callbacks.
                        hideDialog();
                        // An empty url only closes the dialog, so it is reported as a close.
                        if (!TextUtils.isEmpty(config.getUrl())) {
                            openUri(activity, config.getUrl());
                            if (mActionListener != null) {
                                mActionListener.onClick(getDetails());
                            }
                        } else if (mActionListener != null) {
                            mActionListener.onCancel(getDetails());
                        }
                    }
                })
                .setNegativeButton(config.getButtonCancel(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hideDialog();
                        if (mActionListener != null) {
                            mActionListener.onCancel(getDetails());
                        }
                    }
                })
                .show();

        // Registered after the dialog is shown; the same callback object is registered on each
        // show.
        activity.getApplication().registerActivityLifecycleCallbacks(mAutoDismiss);
    }

    private void hideDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        // Clearing the field is what marks the promo as finished for the lifecycle callbacks.
        mDialog = null;
    }

    protected void openUri(Activity activity, String uri) {

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(uri));
        try {
            activity.startActivity(i);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean checkHandlers(CounterFactory factory, PromoEvent... events) {
        final Counter clicksCounter = factory.getClicksCounter(getPromoName());
        // A limit of -1 means no limit. With a limit of 3 and 3 recorded clicks, the promo is
        // blocked even if every handler passes.
        boolean clickAllowed = clicksCounter.get() < config.getTotalClickLimit() || config.getTotalClickLimit() == -1;
        return super.checkHandlers(factory, events) && clickAllowed;
    }
}
