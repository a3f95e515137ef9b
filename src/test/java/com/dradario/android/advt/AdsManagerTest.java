package com.dradario.android.advt;

import android.app.Activity;
import android.os.Looper;

import com.dradario.android.advt.fyber.FyberVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {

    @Test
    public void failedInterstitialLoadIsReportedOnceWithoutReenteringTheLoad() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FyberVideo interstitial = new FyberVideo(activity, "token");
        interstitial.setAppId("app");
        int[] errors = {0};
        AdsManager manager = new AdsManager();
        manager.setInterstitials2(interstitial);
        manager.setListener(new AdListener2() {
            @Override
            public void onAdError(BaseAd ad, AdStatus status) {
                errors[0]++;
            }
        });

        manager.showInterstitialAd(null);
        assertEquals(0, errors[0]);
        // every request answers on the main looper, so a repeated load would report again
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 10 && !looper.isIdle(); i++) looper.runOneTask();
        assertEquals(1, errors[0]);
        assertTrue(looper.isIdle());
    }
}
