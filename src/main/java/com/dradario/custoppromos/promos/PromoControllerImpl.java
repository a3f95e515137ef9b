/*
 * Chooses a promo to show for each incoming event and shows it on the UI thread of the app's next
 * resumed activity. onEvent wraps the event so that checkEventHandler runs only once
 * onAppActivityVisible has seen a RESUMED in-app activity; the chosen show action is then posted
 * with runOnUiThread. Promo callbacks go through listenerWithAdapters, which sends each to a
 * type-specific interceptor or straight to defaultListener. defaultListener updates mPromoShown,
 * click counters and analytics before notifying the external listener, and mPromoShown is what
 * keeps a second promo from opening over one already in front.
 */
package com.dradario.custoppromos.promos;

import android.app.Activity;

import com.dradario.custoppromos.Counter;
import com.dradario.custoppromos.CounterFactory;
import com.dradario.custoppromos.PromoConstants;
import com.dradario.custoppromos.PromoEvent;
import com.dradario.custoppromos.PromoEventHandler;
import com.dradario.custoppromos.logger.Analytics;
import com.dradario.custoppromos.logger.Logger;
import com.dradario.custoppromos.promos.promo.BasePromo;
import com.dradario.custoppromos.rxbinding.ActivityState;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.CompositeSubscription;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class PromoControllerImpl implements PromoController {

    private static final String TAG = PromoControllerImpl.class.getSimpleName();

    private PromosModule.Promos mPromos;

    private CounterFactory mFactory;

    /**
     * Keyed by promo type; a type present here sends its callbacks through the interceptor instead
     * of straight to defaultListener.
     */
    private Map<PromoConstants.PromoType, PromoActionInterceptor> mAdapters;

    /**
     * External listener notified last by defaultListener; may be null.
     */
    private BasePromo.PromoActionListener mActionListener;

    private Logger mLogger;

    private Analytics mAnalytics;

    private CompositeSubscription mSubscriptions;

    /**
     * Single-threaded scheduler on which onEvent subscribes the result of each handler check.
     */
    private Scheduler mHandlersScheduler;

    /**
     * True while a promo is in front; set from event flag values in defaultListener, reset if show
     * throws, and read by each show action before it runs.
     */
    private AtomicBoolean mPromoShown = new AtomicBoolean(false);


    /**
     * A BehaviorSubject replays the latest state, so a new subscriber in onAppActivityVisible
     * immediately sees a resume that has already happened.
     */
    private BehaviorSubject<ActivityState> mActivityObservable = BehaviorSubject.create();

    public PromoControllerImpl(PromosModule.Promos promos,
                               Map<PromoConstants.PromoType, PromoActionInterceptor> adapters,
                               Analytics analytics,
                               CounterFactory factory,
                               Logger logger,
                               Observable<ActivityState> activityStates
    ) {
        this.mPromos = promos;
        // listenerWithAdapters is already assigned because field initializers run before the
        // constructor body, and it reads mAdapters only when a promo event arrives.
        mPromos.setListener(listenerWithAdapters);
        this.mFactory = factory;
        this.mLogger = logger;
        // Copied so that later setAdapter calls do not change the caller's map.
        mAdapters = new HashMap<>(adapters);

        activityStates.filter(new Func1<ActivityState, Boolean>() {
            @Override
            public Boolean call(ActivityState state) {
                // Only RESUMED and PAUSED states of the app's own activities pass into
                // mActivityObservable.
                boolean rightState = state.state == ActivityState.State.RESUMED || state.state == ActivityState.State.PAUSED;
                return rightState
                        && isInAppActivity(state.activity.get());
            }
        }).subscribe(mActivityObservable);


        mAnalytics = analytics;

        // One worker thread, so results subscribed on this scheduler are emitted one at a time.
        mHandlersScheduler = Schedulers.from(Executors.newSingleThreadExecutor());

        mActivityObservable.subscribe(new Action1<ActivityState>() {
            @Override
            public void call(ActivityState event) {
                switch (event.state) {
                    case DESTROYED:
                        mLogger.d(TAG, "release subscription");
                        if (mSubscriptions != null) {
                            mSubscriptions.unsubscribe();
                        }
                        break;
                    case CREATED:
                        mLogger.d(TAG, "fromLibrary new subscription");
                        mSubscriptions = new CompositeSubscription();
                        break;
                }
            }
        });

    }

    /**
     * Example: an Application class in com.example.app and an activity in com.example.app.ui give
     * true; an activity in another library's package gives false. contains matches the app package
     * anywhere in the name, and a null activity (cleared weak reference) gives false.
     */
    private <T extends Activity> boolean isInAppActivity(T activity) {
        if (activity != null) {
            String appPackage = activity.getApplication().getClass().getPackage().getName();
            String activityPackage = activity.getClass().getPackage().getName();
            if (activityPackage.contains(appPackage)) {
                mLogger.d(TAG, "inAppActivity : true");
                return true;
            }
            mLogger.d(TAG, "not inAppActivity");
        }
        return false;
    }

    /**
     * main difficult case operation
     * <p/>
     * what the function does !
     * 1)
     * wait and listen activity resumed, take the first (d.h. resumed) activity
     * 2)
     * get the observable of the visibilityRunnables (it's observable that emits actions which would be run on runOnUi)
     * and the activity observable
     * 3)
     * 3.1) apply map
     * to transform the ActivityState to Action0 which wraps activity and runOnUi method to execute it
     * and returns this observable
     * get stuck and waits for observable of runOnUi which will be run in UI thread of activity thanks to runOnUi
     * this op map applying to the activityListening observable
     * 3.2)
     * for each new value of composed observable expand mapper and starts to consume elements of this observable
     * 4)
     * just subscribes for VH, which would execute method, when it receives new runnable
     */

    private void onAppActivityVisible(final Observable<Action1<Activity>> observable) {
        mLogger.d(TAG, "onAppActivityVisible");
        // first() takes just the next RESUMED state, or the replayed one if the latest state is
        // RESUMED. A PAUSED latest state makes it wait, and each call adds its own one-shot
        // subscription.
        mActivityObservable.filter(
                new Func1<ActivityState, Boolean>() {
                    @Override
                    public Boolean call(ActivityState state) {
                        return state.state == ActivityState.State.RESUMED;
                    }
                })
                .first()
                .observeOn(Schedulers.io())
                .flatMap(new Func1<ActivityState, Observable<Action0>>() {
                    @Override
                    public Observable<Action0> call(final ActivityState activityState) {
                        mLogger.d("VisibilityHandler", "applying flatMap to activityObservable");
                        return observable.map(new Func1<Action1<Activity>, Action0>() {
                            @Override
                            public Action0 call(final Action1<Activity> action) {
                                mLogger.d("VisibilityHandler", "created runOnUIThread action");
                                return new Action0() {
                                    @Override
                                    public void call() {
                                        // The activity is read again from its weak reference when
                                        // the action runs; if it has been collected, the promo is
                                        // silently not shown.
                                        final Activity activity = activityState.activity.get();
                                        if (activity != null) {
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    action.call(activity);
                                                }
                                            });
                                        }
                                    }
                                };
                            }
                        });
                    }
                })
                .subscribe(new Action1<Action0>() {
                    @Override
                    public void call(Action0 runOnUI) {
                        mLogger.d("VisibilityHandler", "calling action");
                        runOnUI.call();
                    }
                });
    }

    @Override
    public void onEvent(final PromoEvent event) {
        // defer and flatMap delay checkEventHandler, and therefore the event counter increment,
        // until onAppActivityVisible subscribes, which happens only after a resumed in-app
        // activity is seen.
        onAppActivityVisible(
                Observable.defer(new Func0<Observable<PromoEvent>>() {
                    @Override
                    public Observable<PromoEvent> call() {
                        return Observable.just(event);
                    }
                })
                        .flatMap(new Func1<PromoEvent, Observable<Action1<Activity>>>() {
                            @Override
                            public Observable<Action1<Activity>> call(PromoEvent event) {
                                mLogger.d(TAG, "checking handlers");
                                // checkEventHandler runs as soon as flatMap calls this function,
                                // on the thread delivering the event; subscribeOn only moves the
                                // emission of its result onto the handler thread.
                                return checkEventHandler(event).subscribeOn(mHandlersScheduler);
                            }
                        }));

    }


    @Override
    public void onDayEvent(int days) {
        mLogger.d(TAG, "onDayEvent days : " + days);
        // Both the OnDay event counter and the days counter are set to the same absolute value,
        // not incremented.
        Counter counter = mFactory.getForEvent(PromoConstants.DefaultEvents.OnDay);
        counter.set(days);
        mFactory.getDaysCounter().set(days);
    }

    /**
     * Increments the event's counter on every call, even when no promo matches, then scans promos
     * in list order and returns a show action for the first one whose handlers pass and whose
     * impressions are under its limit, so each event yields at most one promo.
     */
    private Observable<Action1<Activity>> checkEventHandler(PromoEvent event) {
        final Counter counter = event.getCounter(mFactory);
        counter.increment();
        mLogger.v(TAG, "counter for event : " + event.getName() + " equals " + counter.get());
        for (final BasePromo promo : mPromos.getPromos()) {
            final Counter impressions = mFactory.getImpressionsCounter(promo.getPromoName());
            // A limit of -1 means unlimited. Example: with a limit of 3 and 3 impressions, 3 < 3
            // is false and the promo is skipped.
            final boolean isImpressionsCounter = promo.getTotalImpressionsLimit() == -1
                    || impressions.get() < promo.getTotalImpressionsLimit();
            boolean isHandlersInTime = promo.checkHandlers(mFactory, event, PromoEvent.createEvent(PromoConstants.DefaultEvents.OnDay));
            mLogger.d(TAG, "for promo " + promo.getPromoName()
                    + " isImpressionsCounter = " + isImpressionsCounter
                    + " isHandlersInTime = " + isHandlersInTime);
            if (isHandlersInTime && isImpressionsCounter) {
                // mPromoShown is checked when the action runs on the UI thread, not when the promo
                // is chosen. show receives the impression count from before this showing (0 the
                // first time), and the count rises only if show returns without throwing.
                return Observable.just(new Action1<Activity>() {
                    @Override
                    public void call(Activity activity) {
                        if (mPromoShown.get()) {
                            mLogger.v(TAG, "can't show promo " + promo.getPromoName() + " , because other in front");
                            return;
                        }
                        mLogger.v(TAG, "going to show promo " + promo.getPromoName());
                        try {
                            promo.show(activity, impressions.get());
                            impressions.increment();
                        } catch (RuntimeException e) {
                            mLogger.e(TAG, e);
                            // On failure the impression is not counted and the shown flag is
                            // cleared, so a later event can try again.
                            mPromoShown.set(false);
                        }
                    }
                });
            }
        }

        // An empty result completes the chain without posting anything to the UI thread.
        return Observable.empty();
    }

    @Override
    public void setActionListener(BasePromo.PromoActionListener listener) {
        mLogger.d(TAG, "setActionListener");
        mActionListener = listener;
    }

    @Override
    public void setAdapter(PromoConstants.PromoType type, PromoActionInterceptor interceptor) {
        mLogger.d(TAG, "setAdapter for promo : " + type.getName());

        mAdapters.put(type, interceptor);
    }

    @Override
    public Observable<List<BasePromo>> getPromosForEvent(final String eventName) {
        // On each subscription, emits one list of the promos with at least one handler for
        // eventName; the list is empty if none match.
        return Observable.create(new Observable.OnSubscribe<List<BasePromo>>() {
            @Override
            public void call(Subscriber<? super List<BasePromo>> subscriber) {
                List<BasePromo> promos = new ArrayList<>();
                for (BasePromo<?> promo : mPromos.getPromos()) {
                    for (PromoEventHandler handler : promo.getPromoHandlers()) {
                        if (eventName.equals(handler.getEventName())) {
                            promos.add(promo);
                            // break stops a promo from being added twice when several of its
                            // handlers share the event name.
                            break;
                        }
                    }
                }
                subscriber.onNext(promos);
            }

        });
    }


    final private BasePromo.PromoActionListener listenerWithAdapters = new BasePromo.PromoActionListener() {


        @Override
        public void onEvent(BasePromo.EventDetails eventDetails, BasePromo.PromoDetails promoDetails) {
            getListenerFor(promoDetails.type).onEvent(eventDetails, promoDetails);
        }

        private BasePromo.PromoActionListener getListenerFor(PromoConstants.PromoType type) {
            if (!mAdapters.containsKey(type)) {
                mLogger.d(TAG, "using default listener for promo : " + type.getName());
                return defaultListener;
            }
            mLogger.v(TAG, "uses interceptor for promo : " + type.getName());
            PromoActionInterceptor interceptor = mAdapters.get(type);
            // The wrapped listener is set on every lookup, so the interceptor's pass-through and
            // its FlowController calls always reach defaultListener instead of failing the
            // null-wrapped check.
            interceptor.setWrapped(defaultListener);
            return interceptor;
        }
    };

    final private BasePromo.PromoActionListener defaultListener = new BasePromo.PromoActionListener() {
        @Override
        public void onEvent(BasePromo.EventDetails eventDetails, BasePromo.PromoDetails promoDetails) {
            mLogger.v(TAG, "event : " + eventDetails.tag);
            // A null flagValue means the event leaves the shown state unchanged.
            if (eventDetails.flagValue != null) {
                mPromoShown.set(eventDetails.flagValue);
            }
            // Clicks are counted for the promos' totalClicksLimit.
            if (PromoConstants.PROMO_CLICKED.equals(eventDetails.tag)) {
                mFactory.getClicksCounter(promoDetails.name).increment();
            }
            if (eventDetails.needsAnalytics) {
                mAnalytics.send(eventDetails.tag, promoDetails.getAnalyticParams());
            }

            if (mActionListener != null) {
                mActionListener.onEvent(eventDetails, promoDetails);
            }
        }
    };
}
