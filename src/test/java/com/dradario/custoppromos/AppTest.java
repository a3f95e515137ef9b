/*
 * Base class for the promo tests: it starts the real application under Robolectric, with a
 * ServerRule serving the config, and reads results from the promo analytics lines in ShadowLog.
 * start() builds the Host activity, waits for the config and then opens the app's init latch, so
 * events sent afterwards reach the promo controller. Because config loading, counting and image
 * downloads run off the main thread, every wait goes through idle(), which advances the main
 * looper's clock in step with real time until a condition holds or a timeout passes. fire() sends
 * events one at a time, waiting for each to be counted. promoTags() turns the logged analytics
 * into short strings that the tests compare.
 */
package com.dradario.custoppromos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.dradario.PianoAndroidApplication;
import com.dradario.custoppromos.compat.ActivityResultHandler;
import com.dradario.custoppromos.compat.modules.ConditionsProvider;
import com.dradario.custoppromos.helper.Callback;
import com.dradario.custoppromos.helper.ConfigHelper;
import com.dradario.custoppromos.promos.counter.PreferencesCounterFactory;
import com.dradario.host.ServerRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import rx.Observable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does (PianoAndroidApplication from the manifest, then an activity)
 * against the file server, and reads what the promo library reports through the app's analytics.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * An in-app activity (its package holds the application's) with the launcher's AppCompat
     * theme, handing activity results on as BaseActivity does.
     */
    public static class Host extends Activity implements ActivityResultHandler {
        /**
         * Set by the promo library through ActivityResultHandler; until it is set, activity
         * results are dropped.
         */
        private OnActivityResultListener listener;

        @Override
        protected void onCreate(Bundle state) {
            // The theme has to be set before super.onCreate to apply to the window and the views
            // this activity inflates.
            setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_NoActionBar);
            super.onCreate(state);
        }

        @Override
        public void setOnActivityResultListener(OnActivityResultListener listener) {
            this.listener = listener;
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (listener != null) listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Serves stubs/server to each test, or the config the test serves. */
    @Rule
    public final ServerRule server = new ServerRule();
    /**
     * The controller of the last activity built by start(); subclasses pause, resume and recreate
     * it, and each start() replaces it.
     */
    static ActivityController<Host> host;

    @After
    public void clearCountry() {
        // The country property is a JVM-wide system property, so a test that sets it would
        // otherwise leak it into later tests.
        System.clearProperty("file.server.country");
    }

    /** A config whose "promotions" feature lists the given templates, in their order. */
    static String config(String... templates) {
        // The name is the text between a template's opening quote and the next quote, e.g.
        // "'a':{...}" and "'b':{...}" give promotions 'a,b', so the controller tries them in
        // argument order.
        String names = Arrays.stream(templates).map(t -> t.substring(1, t.indexOf('\'', 1))).collect(Collectors.joining(","));
        return "{'features':{'promotions':{'promotions':'" + names + "'}},'promo_templates':{" + String.join(",", templates) + "}}";
    }

    /** A promo template; fields start with a comma; without a limit in them there is none. */
    static String promo(String name, String type, String fields, String... handlers) {
        // For example, promo("x", "custom_action", "") gives
        // 'x':{'promoName':'x','promoType':'custom_action','handlers':[],'totalImpressionsLimit':-1},
        // while fields naming totalImpressionsLimit drop the appended -1 so the key is not set
        // twice.
        return "'" + name + "':{'promoName':'" + name + "','promoType':'" + type + "','handlers':[" + String.join(",", handlers) + "]"
                + (fields.contains("totalImpressionsLimit") ? "" : ",'totalImpressionsLimit':-1") + fields + "}";
    }

    static String on(String event, int index, String comparator) {
        // A handler entry; for example, on("m", 2, "Mod") gives
        // {'eventName':'m','impressionIndex':2,'comparator':'Mod'}.
        return "{'eventName':'" + event + "','impressionIndex':" + index + ",'comparator':'" + comparator + "'}";
    }

    static PianoAndroidApplication app() {
        return (PianoAndroidApplication) RuntimeEnvironment.getApplication();
    }

    static ConfigHelper helper() {
        return app().getConfigHelper();
    }

    /** The first activity: the config loads, and the promo latch opens once it is parsed. */
    static Host start() {
        // The order matters: the activity starts first, then the config must be parsed, and only
        // then does onNext on the init result open the latch, so no event is sent before promos
        // can be chosen.
        host = Robolectric.buildActivity(Host.class).setup();
        await(helper().getInitializeObservable());
        app().getInitResult().onNext(null);
        return host.get();
    }

    /** Runs the main looper, its clock going with real time, until done or the time is up. */
    static void idle(long millis, BooleanSupplier done) {
        // Each pass moves the looper clock 10 ms and sleeps 10 ms, so background threads make
        // progress while posted main-thread work comes due; with millis 0 the loop never runs.
        for (long end = System.currentTimeMillis() + millis; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // A final idle runs whatever is already due, even when the loop ended on time or never
        // started.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T> T await(Observable<T> observable) {
        AtomicReference<T> value = new AtomicReference<>();
        // Errors are ignored and only the latest value is kept, so await returns null if the
        // observable fails or emits nothing within five seconds.
        observable.subscribe(value::set, e -> { });
        idle(5000, () -> value.get() != null);
        return value.get();
    }

    /** The segments whose conditions hold. */
    static List<String> segments() {
        AtomicReference<List<String>> valid = new AtomicReference<>();
        // The callback may arrive later on the main looper, hence the wait below; an error leaves
        // the result null.
        helper().onSegments(new Callback<ConditionsProvider>() {
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(ConditionsProvider provider) {
                valid.set(provider.getValidConditions());
            }
        });
        idle(5000, () -> valid.get() != null);
        return valid.get();
    }

    /** Sends each event once the controller has counted the one before and shown its promo, if any. */
    static void fire(String... events) {
        for (String event : events) {
            String key = "event_counter_" + event;
            // The counter is read before the event is sent, e.g. a stored count of 2 makes the
            // wait end once it reads 3, so the next event is never sent before this one is
            // counted.
            int count = PreferencesCounterFactory.getSharedPreferences(app()).getInt(key, 0);
            int tags = promoTags().size();
            helper().onEvent(PromoEvent.fromString(event));
            idle(5000, () -> PreferencesCounterFactory.getSharedPreferences(app()).getInt(key, 0) > count);
            // An event that shows no promo simply uses up the 300 ms, so each such event costs
            // that much time.
            idle(300, () -> promoTags().size() > tags);
        }
    }

    /** The promo analytics so far, as "tag promoName". */
    static List<String> promoTags() {
        // For example, "promo_impression promoName->first,x->y" becomes "promo_impression first";
        // a message with no comma after the name stays whole.
        return ShadowLog.getLogsForTag("RemoteLog").stream().map(item -> item.msg)
                .filter(msg -> msg.startsWith("promo_"))
                .map(msg -> msg.replaceAll(" promoName->([^,]*),.*", " $1"))
                .collect(Collectors.toList());
    }
}
