/*
 * Checks MiterixBannerForGoogle, a Google Mobile Ads custom banner event. Each request sets the
 * static load result that MiterixAdView will give and calls requestBannerAd with a listener that
 * records either the loaded view or the error code. It then idles the main looper so that posted
 * callbacks arrive. All results go into one shared list, in order.
 */
package com.miterix.api.ads.mediations;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.miterix.api.ads.sdk.MiterixAdView;
import com.miterix.api.ads.sdk.MiterixErrorCode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MiterixBannerForGoogleTest {

    private final List<Object> events = new ArrayList<>();
    private final MiterixBannerForGoogle banner = new MiterixBannerForGoogle();

    @After
    public void tearDown() {
        // Both values are static and outlive the test, so they are put back after each test.
        MiterixAdView.setLoadResult(MiterixErrorCode.NO_FILL);
        MiterixBannerForGoogle.MITERIX_APP_ID = null;
    }

    private void request(MiterixErrorCode result) {
        // The app id is set before every request because tearDown clears it.
        MiterixBannerForGoogle.MITERIX_APP_ID = "app";
        MiterixAdView.setLoadResult(result);
        banner.requestBannerAd(RuntimeEnvironment.getApplication(), new CustomEventBannerListener() {
            @Override public void onAdLoaded(View view) { events.add(view); }
            @Override public void onAdFailedToLoad(int errorCode) { events.add(errorCode); }
            @Override public void onAdClicked() { }
            @Override public void onAdLeftApplication() { }
        }, "miterix", AdSize.BANNER, null, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadReportsTheMiterixView() {
        // A null load result stands for success, which reports the MiterixAdView itself.
        request(null);
        assertEquals(1, events.size());
        assertEquals(MiterixAdView.class, events.get(0).getClass());
    }

    @Test
    public void mapsMiterixErrorsOntoAdRequestCodes() {
        for (MiterixErrorCode code : new MiterixErrorCode[]{MiterixErrorCode.CONNECTION_ERROR,
                MiterixErrorCode.CONNECTION_TIMEOUT, MiterixErrorCode.NO_FILL, MiterixErrorCode.UNKNOWN_ERROR}) {
            // The same banner object serves all four requests, and each adds exactly one code:
            // both connection errors map to the network error code, NO_FILL to the no-fill code
            // and UNKNOWN_ERROR to the internal error code.
            request(code);
        }
        assertEquals(Arrays.<Object>asList(AdRequest.ERROR_CODE_NETWORK_ERROR, AdRequest.ERROR_CODE_NETWORK_ERROR,
                AdRequest.ERROR_CODE_NO_FILL, AdRequest.ERROR_CODE_INTERNAL_ERROR), events);
    }
}
