/*
 * Pairs an activity with the lifecycle state it reached. The weak reference lets the activity be
 * garbage-collected, so activity.get() may return null.
 */
package com.dradario.custoppromos.rxbinding;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class ActivityState {
    public final WeakReference<Activity> activity;
    public final State state;

    public enum State {
        CREATED,
        RESUMED,
        PAUSED,
        DESTROYED
    }

    public ActivityState(Activity activity, State state) {
        this.activity = new WeakReference<>(activity);
        this.state = state;
    }
}
