package com.dradario.custoppromos;

import android.app.Activity;

import com.dradario.PianoAndroidApplication;
import com.dradario.custoppromos.compat.modules.ConditionsProvider;
import com.dradario.custoppromos.helper.ConfigHelper;
import com.dradario.host.FileServer;
import com.dradario.host.Start;
import com.dradario.piano.features.NativeAdsFeature;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConfigFromServerTest {

    private static FileServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = FileServer.start();
        Start.pointServersAt(server);
    }

    @AfterClass
    public static void stopServer() {
        server.close();
    }

    static <T> T await(Observable<T> observable) throws InterruptedException {
        AtomicReference<T> value = new AtomicReference<>();
        observable.subscribe(value::set);
        for (int i = 0; i < 1000 && value.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return value.get();
    }

    @Test
    public void firstActivityLoadsTheServedConfigThroughThePipeline() throws Exception {
        ConfigHelper helper = ((PianoAndroidApplication) RuntimeEnvironment.getApplication()).getConfigHelper();
        Robolectric.buildActivity(Activity.class).setup();

        NativeAdsFeature feature = await(helper.onFeature("native_ads", NativeAdsFeature.class));
        assertEquals("drums", feature.getNativeAds()[0].nativeCardName);

        AtomicReference<ConditionsProvider> segments = new AtomicReference<>();
        helper.onSegments(new com.dradario.custoppromos.helper.Callback<ConditionsProvider>() {
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(ConditionsProvider provider) {
                segments.set(provider);
            }
        });
        ShadowLooper.idleMainLooper();
        assertTrue(segments.get().getValidConditions().contains("all_users"));
    }
}
