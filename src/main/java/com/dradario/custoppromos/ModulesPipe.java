/*
 * Joins Module stages into one stream that is fed by a configuration response and read through
 * getCompletion. Builder wraps each added stage in a flatMap over the previous stream. Each
 * stage's output payload is stored under its class through a shared memo action. build hands the
 * head subject, the mapped stream and the shared dependency, memo and error wrappers to the
 * constructor. Failures are retried through the error policy, and results or the final error reach
 * mLastObservable on the main thread.
 */
package com.dradario.custoppromos;

import android.util.Log;

import com.dradario.custoppromos.di.DependenciesProvider;
import com.dradario.custoppromos.exceptions.ModuleNotFoundException;
import com.dradario.custoppromos.loader.LoadersUtils;
import com.dradario.custoppromos.logger.Logger;
import com.dradario.custoppromos.utils.Functional.WrappedAction2;
import com.dradario.custoppromos.utils.Functional.WrappedFunc;
import com.dradario.custoppromos.utils.Functional.WrappedFunc2;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Action2;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subjects.BehaviorSubject;

import java.util.HashMap;
import java.util.Map;

import static com.dradario.custoppromos.utils.Functional.partial;

public class ModulesPipe<O> implements Action1<ConfigResponse> {
    private static final String TAG = "ModulesPipe";
    /**
     * Pipe with no stages; its mapped stream is Observable.empty(), so its completion subject
     * receives only onCompleted.
     */
    @SuppressWarnings("rawtypes")
    public static final ModulesPipe EMPTY = new ModulesPipe<>(BehaviorSubject.create(),
            Observable.empty(),
            new WrappedFunc<>(new IllegalStateException("DependencyProvider wasn't initialized")),
            new WrappedAction2<Class, ModuleData>(),
            new WrappedFunc2<>(false)
    );

    /**
     * Being a BehaviorSubject, it replays the latest result, or error-wrapped value, to
     * subscribers that arrive later.
     */
    private final BehaviorSubject<ModuleData<O>> mLastObservable = BehaviorSubject.create();

    /**
     * Head of the chain that call feeds; Builder supplies its BehaviorSubject here through a raw
     * cast.
     */
    private final Observer<ModuleData<? extends HeadersProvider>> mFirstObservable;
    private final WrappedFunc2<Integer, Throwable, Boolean> mErrorHandler;
    @SuppressWarnings("CanBeFinal")
    private Map<Class, Object> mMemoized = new HashMap<>();
    private final WrappedFunc<DependenciesProvider> mDependencies;

    private ModulesPipe(
            Observer<ModuleData<? extends HeadersProvider>> firstObservable,
            Observable<ModuleData<O>> mappedObservable,
            WrappedFunc<DependenciesProvider> dependencies,
            WrappedAction2<Class, ModuleData> memoizationStrategy,
            final WrappedFunc2<Integer, Throwable, Boolean> errorStrategy
    ) {
        LoadersUtils.ensureMainLooper();
        this.mErrorHandler = errorStrategy;
        this.mDependencies = dependencies;
        this.mFirstObservable = firstObservable;

        // Retry predicate: it logs the failure and asks the current error policy whether to
        // resubscribe, passing the attempt count from retry. If the policy itself throws, the
        // answer is false, so the error goes to onError instead of escaping.
        final Func2<Integer, Throwable, Boolean> interceptor = new Func2<Integer, Throwable, Boolean>() {
            @Override
            public Boolean call(Integer integer, Throwable throwable) {
                try {
                    getLogger().d(TAG, "error occurred " + throwable.getClass() + " trying to handle error");
                    getLogger().d(TAG, "stackTrace:\n" + Log.getStackTraceString(throwable));
                    return errorStrategy.call(integer, throwable);
                } catch (Exception e) {
                    getLogger().e(TAG, "error occurred in call of resolvingStrategy error : " + e);
                    return false;
                }
            }
        };

        {
            final Observer<ModuleData<O>> observer = new Observer<ModuleData<O>>() {
                @Override
                public void onCompleted() {
                    mLastObservable.onCompleted();
                }

                @Override
                public void onError(Throwable e) {
                    getLogger().e(TAG, "can't handle error " + e.getClass() + " stackTrace:\n" + Log.getStackTraceString(e));
                    // A final error is wrapped in an error ModuleData and sent as an item, so
                    // getCompletion subscribers get it through onNext and the subject is not
                    // terminated.
                    ModulesPipe.this.mLastObservable.onNext(new ModuleData<O>(e));
                }

                @Override
                public void onNext(ModuleData<O> value) {
                    ModulesPipe.this.mLastObservable.onNext(value);
                }
            };
            // retry through the error policy, then deliver on the main thread
            mappedObservable
                    .retry(interceptor)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        }

        // Gives the memo wrapper, which every stage's doOnNext already holds, the action that
        // writes into this pipe's map.
        setMemoizeImpl(memoizationStrategy);
    }

    @Override
    public void call(ConfigResponse config) {
        mDependencies.call().getLogger().d(TAG, "onConfigReceived input : " + config);
        // A null or errored config sends onError into the head subject rather than a value. A
        // valid one passes config.headers as the first stage's payload and the config JSON as the
        // shared json.
        if (config == null || config.hasError()) {
            if (config == null) {
                mDependencies.call().getLogger().e(TAG, "received null as config");
                mFirstObservable.onError(new IllegalStateException("config is null"));
            } else {
                mDependencies.call().getLogger().e(TAG, "received config with error : " + config.getError());
                mFirstObservable.onError(config.getError());
            }
        } else {
            mDependencies.call().getLogger().d(TAG, "received valid config");
            mFirstObservable.onNext(new ModuleData<>(config.headers, config.getJSON()));
        }
    }

    public Observable<ModuleData<O>> getCompletion() {
        return mLastObservable.asObservable();
    }

    public static <O> Builder<O> create(Module<HeadersProvider, O, ?> firstModule) {
        return new Builder<>(firstModule);
    }

    private Logger getLogger() {
        return mDependencies.call().getLogger();
    }

    private <O> void setMemoizeImpl(WrappedAction2<Class, ModuleData> memoizationStrategy) {
        memoizationStrategy.setImpl(new Action2<Class, ModuleData>() {
            @Override
            public void call(Class clazz, ModuleData data) {
                mDependencies.call().getLogger().d(TAG, "memoization class : " + clazz + " , " + data);
                // Only the payload is stored; json and any error are dropped.
                mMemoized.put(clazz, data.payload);
            }
        });
    }

    public void setDependenciesImpl(Func0<DependenciesProvider> impl) {
        this.mDependencies.setImpl(impl);
    }

    public void setErrorPolicy(Func2<Integer, Throwable, Boolean> policy) {
        this.mErrorHandler.setImpl(policy);
    }

    @SuppressWarnings("unchecked")
    public <O> O getModuleOutput(Class<? extends Module<?, O, ?>> type) throws ModuleNotFoundException {
        // A stage that is not in the chain, or has not emitted yet, raises
        // ModuleNotFoundException. A stored null comes back as null, and the cast to O is
        // unchecked.
        if (mMemoized.containsKey(type) == false) {
            mDependencies.call().getLogger().e(TAG, "pipe doesn't contains module : " + type);
            throw new ModuleNotFoundException(type);
        } else {
            Object result = mMemoized.get(type);
            mDependencies.call().getLogger().d(TAG, "getModuleOutput result : " + result);
            return (O) result;
        }
    }

    /**
     * Each with call returns a new Builder whose stream is the previous one flatMapped through the
     * added stage, so stages run in the order added. All builders of one chain share the head
     * subject and the dependency, memo and error wrappers.
     */
    public static class Builder<O> {
        private Observable<ModuleData<O>> mappedObservable;
        private BehaviorSubject<ModuleData<HeadersProvider>> firstObservable;
        private WrappedAction2<Class, ModuleData> memoizationStrategy;
        private WrappedFunc2<Integer, Throwable, Boolean> errorStrategy = new WrappedFunc2<>(false);
        private WrappedFunc<DependenciesProvider> dependencies = new WrappedFunc<DependenciesProvider>(
                new IllegalStateException("DependencyProvider wasn't initialized"));

        //Constructors
        private Builder(Module<HeadersProvider, O, ?> module) {
            this.memoizationStrategy = new WrappedAction2<>();
            this.firstObservable = BehaviorSubject.create();
            // Logs each incoming value, runs the first stage, then records its output under the
            // stage's class.
            this.mappedObservable =
                    firstObservable
                            .doOnNext(new Action1<ModuleData<HeadersProvider>>() {
                                @Override
                                public void call(ModuleData<HeadersProvider> headersProviderModuleData) {
                                    dependencies.call().getLogger().d(TAG, "ModulePipe onNext value : " + headersProviderModuleData);
                                }
                            })
                            .flatMap(module.with(dependencies))
                            .doOnNext(partial(memoizationStrategy, module.getClass()));
        }

        private <I> Builder(Builder<I> builder, Module<I, O, ?> module) {
            this.dependencies = builder.dependencies;
            this.memoizationStrategy = builder.memoizationStrategy;
            this.errorStrategy = builder.errorStrategy;
            this.firstObservable = builder.firstObservable;

            // The stage gets the shared dependency wrapper, so setDependenciesImpl on the built
            // pipe reaches every stage.
            Func1<ModuleData<I>, Observable<ModuleData<O>>> transform = module.with(dependencies);

            this.mappedObservable = builder.mappedObservable.flatMap(transform)
                    .doOnNext(partial(memoizationStrategy, module.getClass()));
        }

        //interface
        public <O2> Builder<O2> with(Module<O, O2, ?> module) {
            return new Builder<>(this, module);
        }

        public ModulesPipe<O> build() {
            // The raw Observer cast widens the head subject's element type to ModuleData of any
            // HeadersProvider subtype.
            return new ModulesPipe<>((Observer) firstObservable, mappedObservable, dependencies, memoizationStrategy, errorStrategy);
        }
    }
}
