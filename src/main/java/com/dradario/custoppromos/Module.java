package com.dradario.custoppromos;

import com.dradario.custoppromos.di.DependenciesProvider;
import com.dradario.custoppromos.di.ModuleDependencies;
import com.dradario.custoppromos.logger.Logger;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

import org.json.JSONObject;

public abstract class Module<I, O, D extends ModuleDependencies> implements Func2<D, ModuleData<I>, ModuleData<O>> {
    private static final String TAG = "Module";

    @Override
    public ModuleData<O> call(D d, ModuleData<I> data) {
        Logger logger = d.getUpper().getLogger();
        // An errored input never reaches process; rethrowing it turns into an error on the stream
        // built by with.
        if (data.hasError()) {
            logger.v(TAG, "input contains error : " + data.getError());
            throw new RuntimeException(data.getError());
        } else {
            logger.v(TAG, "call method input : " + data);
            // The new payload is paired with the json it arrived with, so every later stage sees
            // that same object.
            return new ModuleData<>(process(data.json, d, data.payload), data.json);
        }
    }

    public Func1<ModuleData<I>, Observable<ModuleData<O>>> with(final Func0<DependenciesProvider> dependencies) {
        return new Func1<ModuleData<I>, Observable<ModuleData<O>>>() {
            @Override
            public Observable<ModuleData<O>> call(final ModuleData<I> input) {
                // The factory runs after the first observeOn, on the main thread, and only the
                // later map moves to io; swapping the two observeOn calls would build dependencies
                // off the main thread.
                return Observable.just(mapDependencies(dependencies))
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(new Func1<Func0<D>, D>() {
                            @Override
                            public D call(Func0<D> dfFunc0) {
                                return dfFunc0.call();
                            }
                        })
                        .observeOn(Schedulers.io())
                        .map(new Func1<D, ModuleData<O>>() {
                            @Override
                            public ModuleData<O> call(D dependencyContext) {
                                return Module.this.call(dependencyContext, input);
                            }
                        });
            }
        };
    }

    protected abstract Func0<D> mapDependencies(Func0<DependenciesProvider> dependenciesProviderFunc0);

    protected abstract O process(JSONObject json, D dependencyContext, I payload);
}
