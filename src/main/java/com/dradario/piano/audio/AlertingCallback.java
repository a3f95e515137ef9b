/*
 * Wraps an ExportCallback so that each of its three events reaches the delegate through
 * Gdx.app.postRunnable, which runs it later on the libGDX application thread rather than on the
 * export's thread. onError also reacts at once, on the calling thread. It shows a low-space,
 * storage or internal-error notice on the activity and logs low-space cases to Flurry. The
 * activity is held weakly, so a long export does not keep it alive; once it has been collected,
 * the notices are skipped while the delegate still runs.
 */
package com.dradario.piano.audio;

import com.badlogic.gdx.Gdx;
import com.flurry.android.FlurryAgent;
import com.dradario.piano.BaseActivity;
import com.dradario.realpiano.appinchina.R;

import java.lang.ref.WeakReference;

public final class AlertingCallback extends ExportCallback {
    final ExportCallback delegate;
    /**
     * Weak so that a destroyed activity can be collected; it is read only through getActivity,
     * which may then return null.
     */
    final WeakReference<BaseActivity> activityRef;

    public AlertingCallback(final BaseActivity activity, final ExportCallback evt) {
        this.delegate = evt;
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public final void onStart() {
        if (this.delegate != null) {
            Gdx.app.postRunnable(new Runnable() {
                public final void run() {
                    delegate.onStart();
                }
            });
        }
    }

    @Override
    public final void onComplete() {
        if (this.delegate != null) {
            Gdx.app.postRunnable(new Runnable() {
                public final void run() {
                    delegate.onComplete();
                }
            });
        }
    }

    @Override
    public final void onError(final ExportCallback.ExportError error) {
        // The whole error path, notices included, is skipped when there is no delegate.
        if (this.delegate != null) {
            Gdx.app.postRunnable(new Runnable() {
                public final void run() {
                    delegate.onError(error);
                }
            });

            // Both low-space cases log the same Flurry event and differ only in showAlert versus
            // showMessage. Storage unavailability logs nothing, and any other error shows a fixed
            // text.
            switch (error) {
                case MINOR_LOW_SPACE:
                    final BaseActivity minorActivity = getActivity();
                    if (minorActivity != null) {
                        minorActivity.showAlert(minorActivity.getString(R.string.alert_low_space));
                        FlurryAgent.logEvent("ERROR_low_space");
                    }
                    break;
                case MAJOR_LOW_SPACE:
                    final BaseActivity majorActivity = getActivity();
                    if (majorActivity != null) {
                        majorActivity.showMessage(majorActivity.getString(R.string.alert_low_space));
                        FlurryAgent.logEvent("ERROR_low_space");
                    }
                    break;
                case STORAGE_UNAVAILABLE:
                    final BaseActivity storageUnavailableActivity = getActivity();
                    if (storageUnavailableActivity != null) {
                        storageUnavailableActivity.showMessage(storageUnavailableActivity.getString(R.string.alert_sdcard_unavailable));
                    }
                    break;
                default:
                    final BaseActivity activity = getActivity();
                    if (activity != null) {
                        activity.showAlert("Internal error");
                    }
            }
        }
    }

    private BaseActivity getActivity() {
        return this.activityRef.get();
    }
}
