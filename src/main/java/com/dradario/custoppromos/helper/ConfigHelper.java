/*
 * Process-wide entry point that loads the promo configuration through a ConfigManager built with
 * segments, features and promos modules, and exposes each module's output as an observable. Parse
 * results flow into mParsingCompletion, a BehaviorSubject that replays its latest value, and each
 * accessor maps that result to a module output or an error whenever someone subscribes. Loading
 * starts only on the first activity creation, which also fires the launch and day events; until a
 * result exists, event calls wait. Promo events also wait for the latch, and foreground and
 * background changes become events that check or reset the session.
 */
package com.dradario.custoppromos.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.dradario.custoppromos.AppState;
import com.dradario.custoppromos.ConfigManager;
import com.dradario.custoppromos.ModulesPipe;
import com.dradario.custoppromos.PromoConstants;
import com.dradario.custoppromos.PromoEvent;
import com.dradario.custoppromos.compat.EmptyActivityLifecycleCallbacks;
import com.dradario.custoppromos.compat.modules.ActivePromos;
import com.dradario.custoppromos.compat.modules.ConditionsProvider;
import com.dradario.custoppromos.compat.modules.FeaturesProvider;
import com.dradario.custoppromos.exceptions.ModuleNotFoundException;
import com.dradario.custoppromos.features.FeaturesModule;
import com.dradario.custoppromos.logger.Logger;
import com.dradario.custoppromos.promos.PromoActionInterceptor;
import com.dradario.custoppromos.promos.PromoController;
import com.dradario.custoppromos.promos.PromosModule;
import com.dradario.custoppromos.promos.promo.BasePromo;
import com.dradario.custoppromos.rxbinding.ActivityState;
import com.dradario.custoppromos.rxbinding.AppStateObservable;
import com.dradario.custoppromos.segments.SegmentsModule;
import com.dradario.custoppromos.utils.UserOptionsUtil;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.internal.util.ScalarSynchronousObservable;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.CompositeSubscription;

import java.util.List;

public class ConfigHelper implements PromoController {
    private static final String TAG = "ConfigHelper";
    /**
     * Session timeout in minutes, used when the promotions feature can't be read; 5 becomes 300000
     * ms in throwEventIfExpired.
     */
    private static final int DEFAULT_SESSION_TIMEOUT = 5;

    /**
     * Set once by the first instance call and never cleared.
     */
    private static ConfigHelper mInstance = null;

    private final ConfigManager mManager;

    private Subscription mAppStateSubscription;
    /**
     * Replays the latest FeaturesProvider to each onFeature subscriber. It is fed by
     * subscribeToFeaturesHolder, so a false parse result reaches it as an error and terminates it.
     */
    private BehaviorSubject<FeaturesProvider> mFeatures = BehaviorSubject.create();
    /**
     * Holds the latch's latest emission so promo event handling can be zipped with it; it stays
     * empty until the latch emits.
     */
    private BehaviorSubject<Void> promoEventsLatch = BehaviorSubject.create();
    /**
     * Replaced on each CREATED activity state and unsubscribed on DESTROYED.
     */
    private CompositeSubscription mSubscriptions;
    private Logger mLogger;
    /**
     * Latest config parse result, true when parsing succeeded. It starts empty, so every module
     * output waits until loadConfig delivers a result.
     */
    private BehaviorSubject<Boolean> mParsingCompletion = BehaviorSubject.create();

    /**
     * singleton instance of {@link ConfigHelper}
     *
     * @param managerBuilder builder of {@link ConfigManager}
     * @param latch          latch that has to emit before promo events are handled
     */
    public static ConfigHelper instance(ConfigManager.Builder managerBuilder, Observable<Void> latch) {
        // Only the first call builds a manager. Later calls return the existing instance and
        // ignore their builder and latch.
        if (mInstance == null) {
            // The modules are piped in the order segments, features, promos.
            final ConfigManager manager = managerBuilder
                    .modules(ModulesPipe.create(new SegmentsModule())
                            .with(new FeaturesModule())
                            .with(new PromosModule()).
                                    build())
                    .build();

            mInstance = new ConfigHelper(manager, latch);
        }

        return mInstance;
    }

    /**
     * singleton instance of {@link ConfigHelper}
     *
     * @param managerBuilder builder of {@link ConfigManager}
     */
    public static ConfigHelper instance(ConfigManager.Builder managerBuilder) {
        //noinspection Convert2Diamond
        return instance(managerBuilder, Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                // Emits a single null on subscription and never completes, so promo events are
                // handled as soon as a controller is available.
                subscriber.onNext(null);
            }
        }));
    }

    private ConfigHelper(ConfigManager manager, Observable<Void> latch) {
        setAutoUnsubscribe(manager);

        mLogger = manager.getLogger();

        mManager = manager;

        // Callback ignores completion, so promoEventsLatch only ever receives values or an error.
        // After an error, every later latched event call ends in its onError log.
        latch.subscribe(new Callback<Void>() {
            @Override
            public void onError(Throwable e) {
                promoEventsLatch.onError(e);
            }

            @Override
            public void onNext(Void aVoid) {
                promoEventsLatch.onNext(aVoid);
            }
        });

        // The dependencies' context must be the Application, or the cast throws
        // ClassCastException. The lifecycle callbacks registered on it start config loading.
        final Application appContext = (Application) manager.getDependencies().getContext();
        appContext.registerActivityLifecycleCallbacks(new EventActivityCallbacks());

        // skip(1) drops the first AppState emitted, so only the states that follow it produce
        // foreground and background events.
        final Observable<AppState> appStateObservable = AppStateObservable.ownImpl(appContext, mLogger)
                .skip(1);

        setAppStateController(appStateObservable);

        // Subscribing here lets mFeatures receive the FeaturesProvider as soon as a successful
        // parse arrives, even if onFeature is called later.
        subscribeToFeaturesHolder();
    }

    private void subscribeToFeaturesHolder() {
        getFeatureProvider().subscribe(mFeatures);
    }

    private void loadConfig() {
        // Each parse result is pushed into mParsingCompletion, which every module output here
        // depends on. An error is pushed as a failed parse, so no one waits for a result forever.
        mManager.load().subscribe(new Observer<Boolean>() {
            // Completion is only logged. mParsingCompletion itself is never completed, so its
            // subscribers stay attached for later results.
            @Override
            public void onCompleted() {
                mLogger.d(TAG, "onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                mLogger.e(TAG, "onError " + e);
                mParsingCompletion.onNext(false);
            }

            @Override
            public void onNext(Boolean aBoolean) {
                mLogger.d(TAG, "onNext manager : " + mManager);
                mParsingCompletion.onNext(aBoolean);
            }
        });
    }

    private void setAutoUnsubscribe(ConfigManager manager) {
        final Observable<ActivityState> listener = manager.getDependencies().getActivityListener();
        listener.subscribe(new Action1<ActivityState>() {
            @Override
            public void call(ActivityState activityState) {
                // Other activity states are ignored. DESTROYED expects an earlier CREATED to have
                // created mSubscriptions.
                switch (activityState.state) {
                    case CREATED:
                        mLogger.d(TAG, "fromLibrary new subscription");
                        mSubscriptions = new CompositeSubscription();
                        break;
                    case DESTROYED:
                        mLogger.d(TAG, "release subscription");
                        mSubscriptions.unsubscribe();
                        break;
                }
            }
        });
    }

    /**
     * Maps FOREGROUND to OnEnterForeground and BACKGROUND to OnEnterBackground; any other state is
     * ignored. Through onEvent, entering the foreground checks the session and entering the
     * background resets it.
     */
    public void setAppStateController(Observable<AppState> appStateObservable) {
        setAppStateController(appStateObservable, new Action1<AppState>() {
            @Override
            public void call(AppState appState) {
                switch (appState) {
                    case FOREGROUND:
                        onEvent(PromoConstants.DefaultEvents.OnEnterForeground.obtain());
                        break;
                    case BACKGROUND:
                        onEvent(PromoConstants.DefaultEvents.OnEnterBackground.obtain());
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public void setAppStateController(Observable<AppState> appStateObservable, Action1<AppState> appStateListener) {
        // replaces any previous app state subscription

        if (mAppStateSubscription != null) {
            mAppStateSubscription.unsubscribe();
        }

        mAppStateSubscription = appStateObservable.subscribe(appStateListener);
    }

    private void checkSession(final Context context) {
        // Reads the session timeout from the promotions feature. If the feature is missing or
        // parsing failed, onError falls back to DEFAULT_SESSION_TIMEOUT, so the session check
        // still runs.
        onFeature("promotions", ActivePromos.class)
                .subscribe(new Callback<ActivePromos>() {
                    @Override
                    public void onError(Throwable e) {
                        throwEventIfExpired(context, DEFAULT_SESSION_TIMEOUT);
                    }

                    @Override
                    public void onNext(ActivePromos activePromos) {
                        final int sessionTimeout = activePromos.getSessionTimeout();
                        throwEventIfExpired(context, sessionTimeout);
                    }
                });
    }

    private void throwEventIfExpired(Context context, int minutes) {
        // Converts minutes to milliseconds, e.g. 5 gives 5 * 60 * 1000 = 300000. An expired
        // session fires OnSession through onEvent; that name matches neither session branch there,
        // so it doesn't check again.
        if (UserOptionsUtil.isSessionExpired(context, minutes * 60 * 1000)) {
            mLogger.d(TAG, "sessionExpired");

            onEvent(PromoConstants.DefaultEvents.OnSession.obtain());
        }
    }

    private Observable<FeaturesProvider> getFeatureProvider() {
        // Emits the FeaturesModule output for each true parse result and an error for a false one.
        return mParsingCompletion.flatMap(this.<FeaturesProvider>getOutput(FeaturesModule.class))
                .doOnNext(new Action1<FeaturesProvider>() {
                    @Override
                    public void call(FeaturesProvider featuresProvider) {
                        mLogger.d(TAG, "FeaturesProvider received : " + featuresProvider);
                    }
                });
    }

    private Observable pipeBroken() {
        // Error returned for a false parse result; it ends the subscriber's stream.
        return Observable.error(new IllegalStateException("ModulesPipe broken, see logs for details"));
    }

    /**
     * Builds the flatMap step shared by the three module accessors. True looks up the module's
     * output and emits it once, a missing module becomes a ModuleNotFoundException error, and
     * false becomes the pipeBroken error.
     */
    private <T> Func1<Boolean, Observable<T>> getOutput(final Class<? extends com.dradario.custoppromos.Module<?, T, ?>> clazz) {
        return new Func1<Boolean, Observable<T>>() {
            @Override
            public Observable<T> call(final Boolean success) {
                if (success) {
                    try {
                        return ScalarSynchronousObservable.create(mManager.<T>getModuleOutput(clazz));
                    } catch (ModuleNotFoundException e) {
                        return Observable.error(e);
                    }
                } else return pipeBroken();
            }
        };
    }

    /**
     * Returns an observable of the results of config parsing.
     *
     * @return an observable of parsing completion
     **/
    public Observable<Boolean> getInitializeObservable() {
        // asObservable hides the subject, so callers can read results but can't push them.
        return mParsingCompletion.asObservable();
    }

    private Observable<PromoController> getPromosController() {
        // Emits the PromosModule output as the PromoController for each true parse result, or an
        // error for a false one.
        return mParsingCompletion.flatMap(this.<PromoController>getOutput(PromosModule.class))
                .doOnNext(new Action1<PromoController>() {
                    @Override
                    public void call(PromoController promoController) {
                        mLogger.d(TAG, "PromoController received : " + promoController);
                    }
                });
    }

    private Observable<ConditionsProvider> getConditionProvider() {
        // Same mapping for the SegmentsModule output, used by onSegments.
        return mParsingCompletion.flatMap(this.<ConditionsProvider>getOutput(SegmentsModule.class))
                .doOnNext(new Action1<ConditionsProvider>() {
                    @Override
                    public void call(ConditionsProvider conditionProvider) {
                        mLogger.d(TAG, "ConditionProvider received : " + conditionProvider);
                    }
                });
    }

    @Override
    public void onEvent(final PromoEvent event) {
        // Each call makes a new subscription. If parsing has produced no result yet, it waits and
        // delivers the event once both the controller and the latch are available.
        getPromoControllerWithLatch()
                .subscribe(new Callback<PromoController>() {
                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            mLogger.e(TAG, "Error occurred when trying to handle event");
                        }
                    }

                    @Override
                    public void onNext(PromoController promoController) {
                        promoController.onEvent(event);
                    }
                });

        // OnLaunch and OnEnterForeground check whether the session expired, and OnEnterBackground
        // resets the session time. This runs at once, whether or not the event has reached the
        // controller yet.
        final boolean checksSession = PromoConstants.DefaultEvents.OnLaunch.getName().equals(event.getName())
                || PromoConstants.DefaultEvents.OnEnterForeground.getName().equals(event.getName());

        final boolean endsSession = PromoConstants.DefaultEvents.OnEnterBackground.getName().equals(event.getName());

        final Context context = mManager.getDependencies().getContext();
        if (checksSession) {
            checkSession(context);
        } else if (endsSession) {
            mLogger.d(TAG, "reset of session...");

            UserOptionsUtil.resetSessionTime(context);
        }
    }

    private Observable<PromoController> getPromoControllerWithLatch() {
        // zip emits only once both sources have emitted. Each subject replays its latest value to
        // this new subscription, so a latch that emitted earlier still counts. An error from
        // either side, such as a broken pipe, goes to the subscriber's onError.
        return Observable.zip(promoEventsLatch, getPromosController(), new Func2<Void, PromoController, PromoController>() {
            @Override
            public PromoController call(Void aVoid, PromoController promoController) {
                return promoController;
            }
        });
    }

    @Override
    public void onDayEvent(final int daysAfterInstallation) {
        // Same latched delivery as onEvent, with no session handling.
        getPromoControllerWithLatch()
                .subscribe(new Callback<PromoController>() {
                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            mLogger.e(TAG, "Error occurred when trying to handle onDayEvent");
                        }
                    }

                    @Override
                    public void onNext(PromoController promoController) {
                        promoController.onDayEvent(daysAfterInstallation);
                    }
                });
    }

    @Override
    public void setActionListener(final BasePromo.PromoActionListener listener) {
        // Not gated by the latch: the listener is set as soon as a successful parse yields the
        // controller.
        getPromosController()
                .subscribe(new Callback<PromoController>() {
                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            mLogger.e(TAG, "Error occurred when trying to handle setActionListener");
                        }
                    }

                    @Override
                    public void onNext(PromoController promoController) {
                        promoController.setActionListener(listener);
                    }
                });
    }

    @Override
    public void setAdapter(final PromoConstants.PromoType type, final PromoActionInterceptor adapter) {
        // Like setActionListener, this waits only for the parse result, not for the latch.
        getPromosController()
                .subscribe(new Callback<PromoController>() {
                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            mLogger.e(TAG, "Error occurred when trying to handle setAdapter");
                        }
                    }

                    @Override
                    public void onNext(PromoController promoController) {
                        promoController.setAdapter(type, adapter);
                    }
                });
    }

    @Override
    public Observable<List<BasePromo>> getPromosForEvent(final String event) {
        // Each controller emission is replaced by that controller's promos for the event; a failed
        // parse surfaces as the pipeBroken error.
        return getPromosController().
                flatMap(new Func1<PromoController, Observable<List<BasePromo>>>() {
                    @Override
                    public Observable<List<BasePromo>> call(PromoController promoController) {
                        return promoController.getPromosForEvent(event);
                    }
                });
    }

    private static Observable illegalStateWithMessage(String message) {
        // Returned raw so it can stand in for an Observable of any feature type.
        return Observable.error(new IllegalStateException(message));
    }

    /**
     * Subscribes for a feature with given name
     *
     * @param featureName  name of feature declared in config
     * @param featureClass class the feature is converted to
     * @param <T>          type of the feature
     * @return {@link rx.Observable} which will emit a feature
     */
    public <T> Observable<T> onFeature(final String featureName, final Class<T> featureClass) {
        // mFeatures replays the last FeaturesProvider. A name not in it yields an
        // IllegalStateException error naming the feature; otherwise the feature is converted with
        // as(featureClass) and emitted once.
        return mFeatures.flatMap(new Func1<FeaturesProvider, Observable<T>>() {
            @Override
            public Observable<T> call(FeaturesProvider featuresProvider) {
                if (!featuresProvider.containsFeature(featureName)) {
                    return illegalStateWithMessage("Json doesn't contain feature : " + featureName);
                }
                //noinspection ConstantConditions
                return ScalarSynchronousObservable.create(featuresProvider.get(featureName).as(featureClass));
            }
        });
    }

    /**
     * adds a listener to receive {@link ConditionsProvider} when it will be loaded
     * and successfully parsed
     *
     * @param conditionsListener receives the conditions provider
     */
    public Subscription onSegments(Callback<ConditionsProvider> conditionsListener) {
        // The returned subscription lets callers stop listening. The listener's onError receives a
        // broken pipe or a missing module.
        return getConditionProvider().subscribe(conditionsListener);
    }

    /**
     * Turns the first activity creation into config loading plus the launch and day events.
     */
    private class EventActivityCallbacks extends EmptyActivityLifecycleCallbacks {

        /**
         * Never reset, so only the first onActivityCreated in this helper's lifetime loads the
         * config.
         */
        private boolean mActivityShown;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            super.onActivityCreated(activity, savedInstanceState);

            if (!mActivityShown) {
                mActivityShown = true;

                // Loading starts before the events are sent. The events subscribe to a
                // BehaviorSubject, so they are delivered whether the result arrives during load or
                // later.
                loadConfig();

                final ConfigHelper helper = ConfigHelper.this;
                helper.onEvent(PromoConstants.DefaultEvents.OnLaunch.obtain());
                // Days since install are read through the activity at this first creation.
                helper.onDayEvent(UserOptionsUtil.getDaysAfterInstall(activity));
            }
        }
    }
}
