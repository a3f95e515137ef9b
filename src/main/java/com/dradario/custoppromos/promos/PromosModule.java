/*
 * Builds a promo controller from a JSON config. process reads the "promo_templates" object and
 * takes the active promo names from the "promotions" feature. parseList then looks up each of
 * those names and turns the matching template into a promo through createPromo, which picks the
 * promo class from the template's "promoType". Built promos are gathered in a Promos object, which
 * forwards every promo event to one listener. Parsing also subscribes to the activity stream, so
 * each PromoActivity that reaches CREATED gets the dependencies injected on the main thread.
 * Simple alert promos can have their click counter reset when the stored app version differs from
 * the installed one.
 */
package com.dradario.custoppromos.promos;

import android.app.Activity;

import com.dradario.custoppromos.Counter;
import com.dradario.custoppromos.CounterFactory;
import com.dradario.custoppromos.Module;
import com.dradario.custoppromos.PackageResolver;
import com.dradario.custoppromos.PromoConstants;
import com.dradario.custoppromos.compat.modules.ActivePromos;
import com.dradario.custoppromos.compat.modules.FeaturesProvider;
import com.dradario.custoppromos.di.DependenciesProvider;
import com.dradario.custoppromos.logger.Logger;
import com.dradario.custoppromos.promos.activities.PromoActivity;
import com.dradario.custoppromos.promos.cache.Precache;
import com.dradario.custoppromos.promos.config.BasePromoConfig;
import com.dradario.custoppromos.promos.config.CustomActionConfig;
import com.dradario.custoppromos.promos.config.GraphicsPromoConfig;
import com.dradario.custoppromos.promos.config.SimpleAlertPromoConfig;
import com.dradario.custoppromos.promos.config.SimpleCrossPromoConfig;
import com.dradario.custoppromos.promos.config.WebGraphicsPromoConfig;
import com.dradario.custoppromos.promos.promo.BasePromo;
import com.dradario.custoppromos.promos.promo.CustomActionPromo;
import com.dradario.custoppromos.promos.promo.GraphicsPromo;
import com.dradario.custoppromos.promos.promo.InterstitialPromo;
import com.dradario.custoppromos.promos.promo.SimpleAlertPromo;
import com.dradario.custoppromos.promos.promo.SimpleCrossPromo;
import com.dradario.custoppromos.promos.promo.WebGraphicsPromo;
import com.dradario.custoppromos.rxbinding.ActivityState;

import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;

import rx.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromosModule extends Module<FeaturesProvider, PromoController, PromosDependencies> {

	public static final String PROMO_FEATURE_NAME = "promotions";
	private static final String TAG = "PromosModule";
	private static final String CONFIG_KEY = "promo_templates";
	/**
	 * Interceptors keyed by promo type, passed unchanged to the controller; the no-argument
	 * constructor supplies an empty map.
	 */
	private Map<PromoConstants.PromoType, PromoActionInterceptor> mAdapters;

	public PromosModule(Map<PromoConstants.PromoType, PromoActionInterceptor> adapters) {
		mAdapters = adapters;
	}

	public PromosModule() {
		this(Collections.<PromoConstants.PromoType, PromoActionInterceptor>emptyMap());
	}

	/**
	 * Keeps only entries that are JSON objects, because optJSONObject gives null for other values;
	 * for example [{...}, 3, {...}] yields a list of two.
	 */
	private static List<JSONObject> toList(JSONArray array) {
		List<JSONObject> list = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.optJSONObject(i);
			if (object != null) {
				list.add(object);
			}
		}
		return list;
	}

	/**
	 * Returns null only for a cross promo whose package check fails, so callers must skip null.
	 * Any type not named in a case, such as a web graphics type, falls to the default branch.
	 */
	protected static BasePromo createPromo(final PromoConstants.PromoType type, JSONObject promo, PromosDependencies dependencies) {
		final CounterFactory counterFactory = dependencies.getCounterFactory();
		final SimpleCrossPromoConfig.PackageFilter packageFilter = dependencies.getPackageFilter();
		BasePromo promoObject;
		switch (type) {
			case Interstitial:
				BasePromoConfig config = new BasePromoConfig(promo);
				promoObject = new InterstitialPromo(config);
				break;
			case SimpleAlert:
				SimpleAlertPromoConfig alertConfig = new SimpleAlertPromoConfig(promo, counterFactory);
				// The reset runs while the config is built, before the promo object exists, so the
				// promo starts from the reset count.
				resetClicksIfNeeded(alertConfig, dependencies.getUpper().getPackageResolver(), counterFactory);
				promoObject = new SimpleAlertPromo(alertConfig);
				break;
			case SimpleCrossPromo:
				SimpleCrossPromoConfig crossPromoConfig = SimpleCrossPromoConfig.createConfig(promo, counterFactory, packageFilter);
				promoObject = crossPromoConfig.checkPackages() ? new SimpleCrossPromo(crossPromoConfig) : null;
				break;
			case GraphicsPromo:
				GraphicsPromoConfig graphicsPromoConfig = GraphicsPromoConfig.createConfig(promo, counterFactory, packageFilter);
				final Precache precache = dependencies.getPrecache();
				// Image URLs are queued for caching as soon as the config is parsed, and the same
				// Precache instance is given to the promo.
				precache.addToQueue(graphicsPromoConfig.getAllImageUrls());
				promoObject = new GraphicsPromo(graphicsPromoConfig, precache);
				break;
			case CustomAction:
				CustomActionConfig customActionConfig = new CustomActionConfig(promo);
				promoObject = new CustomActionPromo(customActionConfig);
				break;
			default:
				WebGraphicsPromoConfig webGraphicsPromoConfig = new WebGraphicsPromoConfig(promo, counterFactory);
				promoObject = new WebGraphicsPromo(webGraphicsPromoConfig);
				break;

		}
		return promoObject;
	}

	/**
	 * Promos are built in the order of the inclusion names, not the order of the JSON keys. A name
	 * with no template is logged and skipped, and a template without a string "promoType" is
	 * skipped. A name listed twice yields two promos.
	 */
	private static Promos parseList(final JSONObject promos, final List<String> inclusion, final PromosDependencies dependencies) {
		// The activity subscription is set up before any promo is built, so activities opened by
		// these promos can receive the dependencies.
		injectActivityDependencies(dependencies);
		final Promos promoObjects = new Promos();
		for (String name : inclusion) {
			JSONObject jsonObject = promos.optJSONObject(name);
			if (jsonObject == null) {
				dependencies.getUpper().getLogger().e(TAG, "can't find promo with name " + name);
				continue;
			}
			final PromoConstants.PromoType type;
			try {
				// getString throws JSONException when "promoType" is missing, which sends control
				// to the catch block and skips this entry.
				final String typeString = jsonObject.getString("promoType");
				type = PromoConstants.PromoType.fromString(typeString);
			} catch (JSONException e) {
				e.printStackTrace();
				continue;
			}
			BasePromo promoObject = createPromo(type, jsonObject, dependencies);
			if (promoObject != null) {
				promoObjects.addPromo(promoObject);
			}
		}
		return promoObjects;
	}

	/**
	 * The filter keeps CREATED events for PromoActivity instances. The map step then casts the
	 * activity, and delivery is moved to the main thread so injectDependencies runs there.
	 */
	private static void injectActivityDependencies(final PromosDependencies dependencies) {
		dependencies
				.getUpper()
				.getActivityListener()
				.filter(new Func1<ActivityState, Boolean>() {
					@Override
					public Boolean call(ActivityState state) {
						Activity activity = state.activity.get();
						// instanceof is false for null, so an event whose activity is already gone
						// is dropped here.
						return state.state == ActivityState.State.CREATED && activity instanceof PromoActivity;
					}
				})
				.map(new Func1<ActivityState, PromoActivity>() {
					@Override
					public PromoActivity call(ActivityState state) {
						return (PromoActivity) state.activity.get();
					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<PromoActivity>() {
					@Override
					public void call(PromoActivity activity) {
						// The activity is read again in map, so it is checked for null once more
						// before injection.
						if (activity != null)
							activity.injectDependencies(dependencies);
					}
				});
	}

	/**
	 * Clicks go back to 0 only when resetOnUpdate is set and the stored version differs from the
	 * installed one. For example, with stored 5 and installed 6, isVersionUnchanged returns false and
	 * clicks reset. On the next run 6 equals 6, so the count is kept.
	 */
	private static void resetClicksIfNeeded(SimpleAlertPromoConfig config, PackageResolver resolver, CounterFactory factory) {
		if (config.resetOnUpdate()) {
			if (!isVersionUnchanged(config.getPromoName(), resolver, factory)) {
				factory.getClicksCounter(config.getPromoName()).set(0);
			}
		}
	}

	// Returns true when the stored version equals the current one, then stores the current version
	private static boolean isVersionUnchanged(String promoName, PackageResolver resolver, CounterFactory factory) {
		final Counter counter;
		boolean result;
		try {
			int currentVersion = resolver.getVersionCode();
			counter = factory.getVersionCounter(promoName);
			long storedVersion = counter.get();
			// The stored value is a long and the current version is an int. For example, stored 7
			// and installed 7 gives true, and 7 is written back.
			result = storedVersion == currentVersion;
			counter.set(currentVersion);
		} catch (PackageResolver.NameNotFoundException e) {
			e.printStackTrace();
			// When the version code can't be read, the promo is treated as unchanged: the clicks
			// are kept and the stored version is not overwritten.
			result = true;
		}
		return result;
	}

	/**
	 * Without the "promotions" feature this returns an empty list, so no promos are parsed and the
	 * controller starts empty.
	 */
	private static List<String> getValidPromos(FeaturesProvider features, Logger logger) {
		if (!features.containsFeature(PROMO_FEATURE_NAME)) {
			return Collections.emptyList();
		}
		final String[] promotions = features.get(PROMO_FEATURE_NAME).as(ActivePromos.class).getPromotions();
		// Arrays.asList returns a fixed-size list backed by the array, and it keeps the feature's
		// order.
		return Arrays.asList(promotions);
	}


	@Override
	protected PromoController process(JSONObject json, final PromosDependencies dependencies, FeaturesProvider features) {
		Logger logger = dependencies.getUpper().getLogger();
		try {
			JSONObject promos = json.getJSONObject(CONFIG_KEY);
			List<String> validPromos = getValidPromos(features, dependencies.getUpper().getLogger());
			PromoControllerImpl controller = new PromoControllerImpl(parseList(promos, validPromos, dependencies),
					mAdapters, dependencies.getUpper().getAnalytics(), dependencies.getCounterFactory(),
					logger, dependencies.getUpper().getActivityListener());
			logger.v(TAG, "result : " + controller);
			return controller;
		} catch (JSONException e) {
			logger.e(TAG, "Can't find promos in config : " + json);
			throw new IllegalArgumentException("can't find promos in json");
		}
	}

	@Override
	protected Func0<PromosDependencies> mapDependencies(final Func0<DependenciesProvider> provider) {
		// The provider is called only when this function runs, and each call wraps a fresh
		// provider result in a new PromosDependenciesImpl.
		return new Func0<PromosDependencies>() {
			@Override
			public PromosDependencies call() {
				return new PromosDependenciesImpl(provider.call());
			}
		};
	}

	/**
	 * Acts as the listener for each promo it holds. addPromo registers itself on the promo, and
	 * events arriving while no listener is set are dropped.
	 */
	public static class Promos extends BasePromo.PromoActionListener {
		private final List<BasePromo> mPromos;
		private BasePromo.PromoActionListener mListener;

		public Promos() {
			mPromos = new ArrayList<>();
		}

		public void setListener(BasePromo.PromoActionListener listener) {
			mListener = listener;
		}

		public void addPromo(BasePromo promo) {
			mPromos.add(promo);
			promo.setActionListener(this);
		}

		public List<BasePromo> getPromos() {
			// Returns the internal list itself, so changes made by callers change this container.
			return mPromos;
		}

		@Override
		public void onEvent(BasePromo.EventDetails details, BasePromo.PromoDetails promoDetails) {
			if (mListener != null) {
				mListener.onEvent(details, promoDetails);
			}
		}

	}
}
