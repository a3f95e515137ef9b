package com.dradario.custoppromos;

import com.dradario.custoppromos.di.DependenciesProvider;
import com.dradario.custoppromos.di.ModuleDependencies;
import com.dradario.custoppromos.logger.Logger;

import d.c.f;
import d.c.g;
import d.c.h;
import d.d.e.i;
import d.d_2;
import d.g.a_2;

import org.json.JSONObject;

/**
 * Base for one pipeline step. It takes the previous payload plus the shared config JSON and
 * returns the next payload, with the same JSON carried forward.
 */
public abstract class Module<I, O, D extends ModuleDependencies> implements h<D, ModuleData<I>, ModuleData<O>> {
    private static final String TAG = "Module";

    @Override
    public ModuleData<O> call(D d, ModuleData<I> data) {
        Logger logger = d.getUpper().getLogger();
        // An input carrying an error is rethrown, never processed, so process() only ever sees
        // successful upstream output.
        if (data.hasError()) {
            logger.v(TAG, "input contains error : " + data.getError());
            throw new RuntimeException(data.getError());
        } else {
            logger.v(TAG, "call method input : " + data);
            // The JSON is passed on unchanged, so every later module reads the same config.
            return new ModuleData<>(process(data.json, d, data.payload), data.json);
        }
    }

    public g<ModuleData<I>, d_2<ModuleData<O>>> with(final f<DependenciesProvider> dependencies) {
        return new g<ModuleData<I>, d_2<ModuleData<O>>>() {
            @Override
            public d_2<ModuleData<O>> call(final ModuleData<I> input) {
                return i.a(mapDependencies(dependencies))
                        .a(d.a.b.a_2.a())
                        .c(new g<f<D>, D>() {
                            @Override
                            public D call(f<D> dfFunc0) {
                                return dfFunc0.call();
                            }
                        })
                        .a(a_2.c())
                        .c(new g<D, ModuleData<O>>() {
                            @Override
                            public ModuleData<O> call(D dependencyContext) {
                                return Module.this.call(dependencyContext, input);
                            }
                        });
            }
        };
    }

    /**
     * Called again for every input that passes through with(), so each input gets freshly mapped
     * dependencies.
     */
    protected abstract f<D> mapDependencies(f<DependenciesProvider> dependenciesProviderFunc0);

    /**
     * The returned value becomes the payload handed to the next module.
     */
    protected abstract O process(JSONObject json, D dependencyContext, I payload);
}
