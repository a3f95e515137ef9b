/*
 * Loads a promotions config and feeds it through a modules pipeline, reporting the outcome as an
 * Rx stream. Builder collects loader, logging, timeout, retry and module settings, and build()
 * then wires a dependencies provider, a retrying error strategy and the modules into a new
 * manager, in that order. load() starts the loader, which calls back onConfigUpdated or
 * onConfigUpdateFailed; both hand a ConfigResponse to the modules pipe, whose completion stream
 * emits per-module results. Every error-free result is also cached under CONFIG_FILE on the IO
 * scheduler. isDebug is static, so the most recently built manager sets it for every caller.
 */
package com.dradario.custoppromos;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.dradario.custoppromos.compat.ErrorStrategyWithRetry;
import com.dradario.custoppromos.compat.LoggerWithMode;
import com.dradario.custoppromos.di.DependenciesProvider;
import com.dradario.custoppromos.di.DependenciesProviderImpl;
import com.dradario.custoppromos.exceptions.ModuleNotFoundException;
import com.dradario.custoppromos.loader.ConfigLoader;
import com.dradario.custoppromos.loader.ConfigLoaderListener;
import com.dradario.custoppromos.loader.CustomConfigLoader;
import com.dradario.custoppromos.logger.Analytics;
import com.dradario.custoppromos.logger.Logger;
import com.dradario.custoppromos.rxbinding.ActivityObservable;
import com.dradario.custoppromos.rxbinding.ActivityState;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

public class ConfigManager implements ConfigLoaderListener {

	private static final String TAG = "ConfigManager";
	private static final String VERSION_KEY = ConfigManager.class.getSimpleName() + ".AppVersion";
	public static final String CONFIG_FILE = "promos.json";

	/**
	 * Static and written in the constructor from the app's debuggable flag, so it is shared by all
	 * instances.
	 */
	private static boolean isDebug;

	private DependenciesProvider mDependencies;
	private ModulesPipe mModules;
	private ConfigLoader mLoader;

	public static Builder create(Application context) {
		if (context == null) throw new IllegalArgumentException("Application can't be null!");
		return new Builder(context);
	}

	private ConfigManager(DependenciesProvider deps) {
		mDependencies = deps;
		isDebug = checkMode(deps.getContext());
	}

	public DependenciesProvider getDependencies() {
		return mDependencies;
	}

	public Logger getLogger() {
		return mDependencies.getLogger();
	}

	private Context getContext() {
		return mDependencies.getContext();
	}

	public void setLoader(ConfigLoader loader) {
		mLoader = loader;
	}

	/**
	 * Called from Builder.build(), so the caching subscription is made at build time, before
	 * load() runs.
	 */
	private void setModules(ModulesPipe modules) {
		this.mModules = modules;

		// Cache every successfully parsed config.
		modules.getCompletion()
			.filter(new Func1<ModuleData<?>, Boolean>() {
				@Override
				public Boolean call(ModuleData<?> moduleData) {
					return !moduleData.hasError();
				}
			})
			.observeOn(Schedulers.io())
			.subscribe(new Action1<ModuleData<?>>() {
				@Override
				public void call(ModuleData<?> data) {
					// create() re-parses the module's JSON text, and the resulting response is
					// stored whether or not that parse succeeds.
					ConfigResponse resp = ConfigResponse.create(new OkHttpHeadersProvider(null), data.json.toString());
					mDependencies.getLogger().d(TAG, "caching data : " + resp);
					mDependencies.getCache().put(CONFIG_FILE, resp);
				}
			});
	}

	public static boolean isVerboseMode() {
		return isDebug;
	}

	public static boolean isDebug() {
		return isDebug;
	}

	/**
	 * Reads FLAG_DEBUGGABLE from the ApplicationInfo, so a debuggable build returns true.
	 */
	private boolean checkMode(Context context) {
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	private static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * The loader starts when load() is called, before anyone subscribes to the returned stream;
	 * each module result then maps to true when it has no error and false otherwise, and a failure
	 * carrying an exception is logged. setLoader and setModules must have run first, which build()
	 * ensures.
	 */
	public Observable<Boolean> load() {
		startLoader(getContext());

		return mModules.getCompletion()
			.map(new Func1<ModuleData<?>, Boolean>() {
				@Override
				public Boolean call(ModuleData<?> data) {
					boolean result = !data.hasError();
					if (!result && data.getError() != null) {
						mDependencies.getLogger().d(TAG, "parsing failed, error : " + data.getError().getMessage());
					}

					return result;
				}
			})
			.doOnNext(new Action1<Boolean>() {
				@Override
				public void call(Boolean aBoolean) {
					mDependencies.getLogger().d(TAG, "load onNext : " + aBoolean);
				}
			});
	}

	/**
	 * Passes this manager as the listener, so the loader reports back through onConfigUpdated or
	 * onConfigUpdateFailed.
	 */
	private void startLoader(Context context) {
		mLoader.updateConfig(this);
	}

	@Override
	public void onConfigUpdated(ConfigResponse response) {
		mModules.call(response);
	}

	@Override
	public void onConfigUpdateFailed() {
		mDependencies.getLogger().e(TAG, "onConfigUpdateFailed");
		// A failure is turned into an error ConfigResponse, so the pipe receives it as data by the
		// same path as a success.
		mModules.call(ConfigResponse.withError(new IllegalStateException("Can't get valid response")));
	}

	/**
	 * The cast is unchecked: the caller picks O, and a mismatch with the module's real output
	 * surfaces as a ClassCastException where the value is used.
	 */
	public <O> O getModuleOutput(Class<? extends Module> moduleClass) throws ModuleNotFoundException {
		return (O) mModules.getModuleOutput(moduleClass);
	}

	/**
	 * The postfix is passed to the loader as the second config parameter in build().
	 */
	public enum BuildType {
		GOOGLE("android"), AMAZON("amazon");

		private String postfix;

		BuildType(String postfix) {
			this.postfix = postfix;
		}
	}

	/**
	 * Device form factor handed to the dependencies provider.
	 */
	public enum PlatformType {
		TABLET("tablet"), PHONE("phone");

		private String platform;

		PlatformType(String platform) {
			this.platform = platform;
		}
	}

	/**
	 * Chooses how LoggerWithMode filters the wrapped logger; the builder defaults to VERBOSE.
	 */
	public enum LogLevel {DEBUG, VERBOSE, ERROR, SILENT}

	public static class Builder {
		// The first retry falls back to the cached config, later ones to the default config.
		private static final Func2<ConfigLoader, Integer, ConfigResponse> DEFAULT_ERROR_STRATEGY =
			new Func2<ConfigLoader, Integer, ConfigResponse>() {
				@Override
				public ConfigResponse call(ConfigLoader loader, Integer curRetry) {
					return curRetry == 1 ? loader.getCacheOrDefault() : loader.getDefault();
				}
			};

		private Application mContext;
		/**
		 * EMPTY acts as a sentinel: build() replaces it with a CustomConfigLoader that uses the
		 * provider's cache.
		 */
		private ConfigLoader mLoader = ConfigLoader.EMPTY;
		/**
		 * With the default strategy, retry 1 uses the cached or default config and retry 2 uses
		 * the default.
		 */
		private int mRetryCount = 2;
		private LogLevel mMode = LogLevel.VERBOSE;
		private BuildType mType = BuildType.GOOGLE;
		private Analytics mAnalytics = Analytics.EMPTY_IMPL;
		private Logger mLogger = Logger.DEFAULT_ANDROID_IMPL;
		private PlatformType mPlatformType = PlatformType.PHONE;
		private Func2<ConfigLoader, Integer, ConfigResponse> mErrorHandler = DEFAULT_ERROR_STRATEGY;
		/**
		 * The default billing resolver emits false on each subscription.
		 */
		private Observable<Boolean> mPaidResolver = Observable.defer(new Func0<Observable<Boolean>>() {
			@Override
			public Observable<Boolean> call() {
				return Observable.just(false);
			}
		});

		/**
		 * Passed to the loader's setTimeout; timeout() takes the value in seconds.
		 */
		private long mTimeout = 5;
		private ModulesPipe mModules = ModulesPipe.EMPTY;

		private Builder(Application context) {
			mContext = context;
		}

		public Builder logLevel(LogLevel mode) {
			mMode = mode;
			return this;
		}

		public Builder loader(ConfigLoader loader) {
			mLoader = loader;
			return this;
		}

		public Builder retryCount(int count) {
			mRetryCount = count;
			return this;
		}

		public Builder errorStrategy(Func2<ConfigLoader, Integer, ConfigResponse> strategy) {
			mErrorHandler = strategy;
			return this;
		}

		public Builder buildType(BuildType type) {
			mType = type;
			return this;
		}

		public Builder analytics(Analytics analytics) {
			mAnalytics = analytics;
			return this;
		}

		public Builder timeout(long seconds) {
			mTimeout = seconds;
			return this;
		}

		public Builder modules(ModulesPipe modules) {
			mModules = modules;
			return this;
		}

		public Builder billingResolver(Observable<Boolean> paidResolver) {
			mPaidResolver = paidResolver;
			return this;
		}

		public Builder logger(Logger logger) {
			mLogger = logger;
			return this;
		}

		public Builder platform(PlatformType platform) {
			mPlatformType = platform;
			return this;
		}

		private static Logger wrap(final Logger delegate, final LogLevel mode) {
			return new LoggerWithMode(mode, delegate);
		}

		public ConfigManager build() {
			// The BehaviorSubject replays the latest activity state to late subscribers, so
			// dependents see the current state without waiting for the next lifecycle event.
			BehaviorSubject<ActivityState> activitySubject = BehaviorSubject.create();
			ActivityObservable.create(mContext, mLogger).subscribe(activitySubject);

			final DependenciesProvider deps = new DependenciesProviderImpl(
				mContext,
				mAnalytics,
				wrap(mLogger, mMode),
				mPlatformType,
				activitySubject,
				mPaidResolver
			);

			// Constructing the manager sets the static debug flag before the loader and modules
			// are wired.
			final ConfigManager manager = new ConfigManager(deps);

			// An identity check against the sentinel: the default loader is created only when none
			// was supplied.
			if (mLoader == ConfigLoader.EMPTY) {
				mLoader = new CustomConfigLoader(mContext, deps.getCache(), mLogger);
			}
			mLoader.setConfigParams(getPackageName(mContext), mType.postfix);
			mLoader.setTimeout(mTimeout);

			// The strategy needs both the manager and the loader, so it is built after them and
			// given to the modules before manager.setModules subscribes to them.
			ErrorStrategyWithRetry strategy = new ErrorStrategyWithRetry(manager, mLoader, mErrorHandler, mRetryCount);
			mModules.setErrorPolicy(strategy);
			// The supplier reads manager.mDependencies each time it is called, not once here.
			mModules.setDependenciesImpl(new Func0<DependenciesProvider>() {
				@Override
				public DependenciesProvider call() {
					return manager.mDependencies;
				}
			});

			// setLoader runs before setModules, and both must have run before load().
			manager.setLoader(mLoader);
			manager.setModules(mModules);
			return manager;
		}
	}
}
