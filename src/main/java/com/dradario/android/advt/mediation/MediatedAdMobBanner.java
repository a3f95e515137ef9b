/*
 * An AdMob banner whose requests can also carry mediation data for Nexage, and which sets up the
 * Millennial Media SDK. setSiteId initializes that SDK if needed and stores the same id as the
 * Nexage network code. RequestFactory adds that code to each request built in performShow.
 * Destroying the banner also tears down the Miterix ad manager.
 */
package com.dradario.android.advt.mediation;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.dradario.android.advt.BaseAd;
import com.dradario.android.advt.admob.AdMobBanner;
import com.google.ads.mediation.nexage.NexageAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.miterix.api.ads.sdk.MiterixAdManager;
import com.millennialmedia.AppInfo;
import com.millennialmedia.MMException;
import com.millennialmedia.MMSDK;

import java.util.Map;
import java.util.Set;

public final class MediatedAdMobBanner extends AdMobBanner {


    private final RequestFactory requestFactory = new RequestFactory();

    public MediatedAdMobBanner(final Activity activity, final int adSizeType) {
        super(activity, adSizeType);
    }

    @Override
    protected final void performShow(final BaseAd.AdOptions options) {
        // Replaces the parent's request building entirely; the factory repeats the parent's extras
        // handling and may add the Nexage bundle.
        view.loadAd(requestFactory.buildRequest(options));
    }

    /**
     * The AdView is destroyed first, then the Miterix manager.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        MiterixAdManager.destroy();
    }

    public final MediatedAdMobBanner setSiteId(final String id) {
        if (!TextUtils.isEmpty(id)) {
            // SDK initialization and the site id happen only while the SDK is uninitialized. A
            // later call with a different id updates the network code but not the SDK's app info.
            if (!MMSDK.isInitialized()) {
                try {
                    MMSDK.initialize(getActivity().getApplication());
                    MMSDK.setAppInfo(new AppInfo().setSiteId(id));
                } catch (MMException e) {
                    // An initialization failure is printed only in debug mode and otherwise
                    // ignored; the network code is still stored.
                    if (debug) {
                        e.printStackTrace();
                    }
                }
            }
            requestFactory.setNetworkCode(id);
            return this;
        }
        // Reached for a null and an empty id alike, since TextUtils.isEmpty covers both.
        throw new IllegalArgumentException("id can not be null");
    }

    /**
     * Builds the {@link AdRequest} for {@link MediatedAdMobBanner}.
     * Adds the Nexage extra <p>dcn</p> when a network code is set.
     */
    private static final class RequestFactory {

        /**
         * Null until setSiteId runs. While it is empty, no Nexage bundle is added.
         */
        private String networkCode;

        private RequestFactory() {
        }

        final AdRequest buildRequest(final BaseAd.AdOptions options) {
            final AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            if (options != null) {
                final Set<Map.Entry<Object, Object>> entries = options.getExtras().entrySet();
                if (!entries.isEmpty()) {
                    final Bundle bundle = new Bundle();
                    for (Map.Entry<Object, Object> entry : entries) {
                        final Object key = entry.getKey();
                        final Object value = entry.getValue();
                        // Entries with non-String keys or values are skipped, as in AdMobBanner.
                        if (!(key instanceof String) || !(value instanceof String)) {
                            continue;
                        }
                        bundle.putString((String) key, (String) value);
                    }
                    final AdMobExtras adMobExtras = new AdMobExtras(bundle);
                    adRequestBuilder.addNetworkExtras(adMobExtras).build();
                }
            }
            // For example, after setSiteId("abc") the request carries a Nexage bundle with dcn set
            // to abc, alongside any AdMob extras from the options.
            if (!TextUtils.isEmpty(networkCode)) {
                final Bundle bundle = new Bundle();
                bundle.putString("dcn", networkCode);
                adRequestBuilder.addNetworkExtrasBundle(NexageAdapter.class, bundle);
            }
            return adRequestBuilder.build();
        }

        final void setNetworkCode(final String id) {
            networkCode = id;
        }
    }
}
