/*
 * Turns the Application's activity lifecycle callbacks into an RxJava 1 stream of ActivityState
 * events. Each subscription builds a Listener. It is both the registered lifecycle callback and
 * the subscription handle. It forwards created, resumed, paused and destroyed callbacks to its
 * subscriber, and it removes itself from the Application when the subscriber unsubscribes.
 * Started, stopped and save-instance-state callbacks emit nothing.
 */
package com.dradario.custoppromos.rxbinding;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dradario.custoppromos.logger.Logger;

import rx.Observable;
import rx.Subscriber;
import rx.android.MainThreadSubscription;

public class ActivityObservable implements Observable.OnSubscribe<ActivityState> {

    private static final String TAG = "ActivityObservable";
    private Application mApplication;
    private Listener mListener;
    private Logger mLogger;

    public ActivityObservable(Application application, Logger logger) {
        mApplication = application;
        mLogger = logger;
    }

    /**
     * Each subscription to the returned Observable runs call and registers a listener of its own.
     * Nothing is registered until a subscriber arrives.
     */
    public static Observable<ActivityState> create(Application application, Logger logger) {
        return Observable.create(new ActivityObservable(application, logger));
    }

    @Override
    public void call(Subscriber<? super ActivityState> subscriber) {
        mListener = new Listener(subscriber);
        // Unsubscribing the subscriber unregisters its listener (onUnsubscribe).
        subscriber.add(mListener);
        mApplication.registerActivityLifecycleCallbacks(mListener);
    }

    /**
     * Extending MainThreadSubscription means onUnsubscribe runs on the Android main thread even
     * when unsubscription happens elsewhere, so the callback is always unregistered from the main
     * thread.
     */
    private final class Listener extends MainThreadSubscription implements Application.ActivityLifecycleCallbacks {

        private Subscriber<? super ActivityState> mSubscriber;

        public Listener(Subscriber<? super ActivityState> subscriber) {
            mSubscriber = subscriber;
        }

        @Override
        public final void onActivityResumed(Activity activity) {
            // Events go only to the subscriber captured at construction, and the null check skips
            // emission when none was given.
            if (mSubscriber != null) {
                mLogger.d(TAG, "onActivityResumed activity : " + activity);
                mSubscriber.onNext(new ActivityState(activity, ActivityState.State.RESUMED));
            }
        }

        @Override
        public final void onActivityCreated(Activity activity, Bundle bundle) {
            if (mSubscriber != null) {
                mLogger.d(TAG, "onActivityResumed activity : " + activity);
                mSubscriber.onNext(new ActivityState(activity, ActivityState.State.CREATED));
            }
        }

        @Override
        public final void onActivityStarted(Activity activity) {
            //stub
        }

        @Override
        public final void onActivityDestroyed(Activity activity) {
            if (mSubscriber != null) {
                mLogger.d(TAG, "onActivityResumed activity : " + activity);
                mSubscriber.onNext(new ActivityState(activity, ActivityState.State.DESTROYED));
            }
        }

        @Override
        public final void onActivityPaused(Activity activity) {
            if (mSubscriber != null) {
                mLogger.d(TAG, "onActivityPaused activity : " + activity);
                mSubscriber.onNext(new ActivityState(activity, ActivityState.State.PAUSED));
            }
        }

        @Override
        public final void onActivityStopped(Activity activity) {
            //stub
        }

        @Override
        public final void onActivitySaveInstanceState(final Activity activity, final Bundle bundle) {
            //stub
        }

        /**
         * Only the first unsubscribe reaches here, because the base subscription guards against
         * repeats. After it, the Application delivers no more lifecycle events to this listener.
         */
        @Override
        protected final void onUnsubscribe() {
            mApplication.unregisterActivityLifecycleCallbacks(this);
        }
    }
}
