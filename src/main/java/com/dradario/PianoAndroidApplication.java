/*
 * Runs once per process at startup. It starts Crashlytics, then builds the promo ConfigManager
 * with error-level logging and the build type named "google". That builder is wrapped in a
 * ConfigHelper, which also receives the initResult subject. The process-wide composite analytics
 * is then built from three trackers, one of which forwards events to that ConfigHelper.
 * getInitResult exposes the subject only as an Observer, so other code can push the initialization
 * signal into it.
 */
package com.dradario;

import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.dradario.analytics.AnalyticsBuilder;
import com.dradario.analytics.promo.PromoAnalyticsTracker;
import com.dradario.custoppromos.ConfigManager;
import com.dradario.custoppromos.helper.ConfigHelper;
import com.dradario.piano.analytics.FlurryAnalytics;
import com.dradario.piano.analytics.LoggingAnalytics;
import com.dradario.piano.promo.PromoAnalytics;
import com.dradario.piano.promo.PromoLogger;
import com.dradario.realpiano.appinchina.R;

import io.fabric.sdk.android.Fabric;
import rx.Observer;
import rx.subjects.BehaviorSubject;

public class PianoAndroidApplication extends MultiDexApplication{

    private ConfigHelper configHelper;
    /**
     * A BehaviorSubject replays its latest value to late subscribers, so the ConfigHelper still
     * sees an initialization signal pushed before it subscribed.
     */
    private BehaviorSubject<Void> initResult = BehaviorSubject.create();

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());

        final PromoLogger logger = new PromoLogger();
        final ConfigManager.Builder builder = ConfigManager.create(this)
          .logLevel(ConfigManager.LogLevel.ERROR)
          .logger(logger);

        ConfigManager.BuildType buildType = null;

        // Picks the BuildType constant whose name equals "google", ignoring case. The fallback
        // below runs only when no constant matches.
        for (ConfigManager.BuildType type : ConfigManager.BuildType.values()) {
            if (type.name().equalsIgnoreCase("google")) {
                buildType = type;
                break;
            }
        }

        if (buildType == null) {
            Log.e("PianoAndroidApplication", "Gradle config contains invalid MarketType");
            buildType = ConfigManager.BuildType.GOOGLE;
        }

        configHelper = ConfigHelper.instance(
          builder.buildType(buildType).analytics(new PromoAnalytics()),
          initResult
        );

        // AnalyticsBuilder.build throws if it is called a second time, so no other code may build
        // analytics. setDebug(false) is forwarded to each tracker and also turns off the
        // composite's console printing.
        new AnalyticsBuilder()
          .addTracker(new PromoAnalyticsTracker(configHelper))
          .addTracker(new FlurryAnalytics(this, getString(R.string.flurry_id)))
          .addTracker(new LoggingAnalytics())
          .build()
          .setDebug(false);
    }
    public final ConfigHelper getConfigHelper () {
        return configHelper;
    }
    public final Observer<Void> getInitResult() {
        return initResult;
    }
}
