/*
 * Reports whether the app is in foreground or background as an RxJava 1 stream of AppState. The
 * state is inferred from activity starts, UI-hidden memory trims and screen off/on broadcasts.
 * Subscribing hands the subscriber to the one AppStateMonitor held by this instance and registers
 * the monitor's three callbacks; unsubscribing unregisters them and drops the observer. The
 * monitor keeps appState, isUiHidden and isFirstLaunch across these calls. Each transition method
 * updates appState before emitting it, so the guards in the callbacks read the last emitted state.
 */
package com.dradario.custoppromos.rxbinding;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;

import com.dradario.custoppromos.AppState;
import com.dradario.custoppromos.compat.EmptyActivityLifecycleCallbacks;
import com.dradario.custoppromos.logger.Logger;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

import java.util.concurrent.atomic.AtomicBoolean;

public class AppStateObservable implements Observable.OnSubscribe<AppState> {

    private static final String TAG = "AppStateObservable";

    private AppStateMonitor mMonitor;

    private AppStateObservable(Application application, Logger logger) {
        mMonitor = new AppStateMonitor(application, logger);
    }

    public static Observable<AppState> ownImpl(Application application, Logger logger) {
        return Observable.create(new AppStateObservable(application, logger));
    }

    /**
     * The observer is set before start so that a callback fired right after registration has
     * somewhere to emit. Teardown stops the callbacks first and clears the observer after.
     */
    @Override
    public void call(Subscriber<? super AppState> subscriber) {
        mMonitor.setObserver(subscriber);
        mMonitor.start();
        subscriber.add(Subscriptions.create(new Action0() {
            @Override
            public void call() {
                mMonitor.stop();
                mMonitor.setObserver(null);
            }
        }));
    }

    private class AppStateMonitor {

        private static final String TAG = "AppStateMonitor";
        private final Application app;
        private final Logger mLogger;
        private final Application.ActivityLifecycleCallbacks activityStartedCallback = new ActivityStartedCallback();
        private final ComponentCallbacks2 uiHiddenCallback = new UiHiddenCallback();
        private final BroadcastReceiver screenOffBroadcastReceiver = new ScreenOffBroadcastReceiver();
        /**
         * Not reset by stop. After the first activity start on this instance, later starts emit
         * FOREGROUND only when the state is BACKGROUND.
         */
        private final AtomicBoolean isFirstLaunch = new AtomicBoolean(true);
        /**
         * Starts as BACKGROUND, so nothing is reported as foreground until an activity starts or
         * the screen turns on.
         */
        private AppState appState = AppState.BACKGROUND;
        /**
         * Set when a UI-hidden memory trim moved the app to background, cleared by an activity
         * start: screen on does not bring such an app back to foreground.
         */
        private boolean isUiHidden;
        private Observer<? super AppState> mObserver;

        private AppStateMonitor(Application app, Logger logger) {
            this.app = app;
            mLogger = logger;
        }

        public void setObserver(Observer<? super AppState> observer) {
            mObserver = observer;
        }

        /**
         * Screen off and screen on share one receiver, which tells them apart by action. Call stop
         * only after start, since unregisterReceiver throws for a receiver that is not registered.
         */
        public void start() {
            app.registerActivityLifecycleCallbacks(activityStartedCallback);
            app.registerComponentCallbacks(uiHiddenCallback);

            IntentFilter theFilter = new IntentFilter();
            theFilter.addAction(Intent.ACTION_SCREEN_OFF);
            theFilter.addAction(Intent.ACTION_SCREEN_ON);

            app.registerReceiver(screenOffBroadcastReceiver, theFilter);
        }


        public void stop() {
            app.unregisterActivityLifecycleCallbacks(activityStartedCallback);
            app.unregisterComponentCallbacks(uiHiddenCallback);
            app.unregisterReceiver(screenOffBroadcastReceiver);
        }

        private boolean isAppInForeground() {
            return appState == AppState.FOREGROUND;
        }

        private boolean isAppInBackground() {
            return appState == AppState.BACKGROUND;
        }

        private void onAppDidEnterForeground() {
            mLogger.d(TAG, "onAppDidEnterForeground");
            appState = AppState.FOREGROUND;
            if (mObserver != null) {
                mObserver.onNext(appState);
            }
        }

        private void onAppDidEnterBackground() {
            mLogger.d(TAG, "onAppDidEnterBackground");
            appState = AppState.BACKGROUND;
            if (mObserver != null) {
                mObserver.onNext(appState);
            }
        }

        private class UiHiddenCallback implements ComponentCallbacks2 {

            @Override
            public void onTrimMemory(int level) {
                mLogger.d(TAG, "onTrimMemory");
                // Running-level trims such as TRIM_MEMORY_RUNNING_LOW sit below
                // TRIM_MEMORY_UI_HIDDEN and are ignored. UI_HIDDEN and the higher background
                // levels move a foreground app to background. A trim while already in background
                // changes nothing.
                if (level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN && isAppInForeground()) {
                    isUiHidden = true;
                    onAppDidEnterBackground();
                }
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                // stub
            }

            @Override
            public void onLowMemory() {
                // stub
            }
        }

        private class ScreenOffBroadcastReceiver extends BroadcastReceiver {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    mLogger.d(TAG, "onReceive screenOff");
                    // The guard keeps repeated screen-off broadcasts from emitting BACKGROUND
                    // twice.
                    if (isAppInForeground()) {
                        onAppDidEnterBackground();
                    }
                } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                    mLogger.d(TAG, "onReceive screenOn");
                    // Screen on emits FOREGROUND from a BACKGROUND reached through screen off,
                    // not from one reached through onTrimMemory, where no activity is visible.
                    if (isAppInBackground() && !isUiHidden) {
                        onAppDidEnterForeground();
                    }
                }
            }
        }

        private class ActivityStartedCallback extends EmptyActivityLifecycleCallbacks {

            @Override
            public void onActivityStarted(Activity a) {
                mLogger.d(TAG, "onActivityStarted");
                // Clearing the flag here lets a later screen-on bring the app back to foreground
                // after a trim-driven move to background.
                isUiHidden = false;
                // Trace: if the screen turns on before any activity starts, appState goes from
                // BACKGROUND to FOREGROUND and emits. This first start then emits FOREGROUND
                // again, because this branch skips the state check.
                if (isFirstLaunch.compareAndSet(true, false)) { // call after first activity start
                    onAppDidEnterForeground();
                } else {
                    mLogger.d(TAG, "activityStarted, notFirstLaunch");
                    // Later starts emit only on a BACKGROUND to FOREGROUND change, so moving
                    // between activities while in foreground emits nothing.
                    if (isAppInBackground()) {
                        onAppDidEnterForeground();
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity a) {
                mLogger.d(TAG, "onActivityStopped");
            }
        }
    }
}
