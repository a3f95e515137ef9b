// Stand-in for Google Mobile Ads' AdRequest, written from this app's callers; not the SDK itself.
// A request keeps the network extras it was built with.
package com.google.android.gms.ads;

import android.os.Bundle;

import com.google.android.gms.ads.mediation.NetworkExtras;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AdRequest {

    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

    final List<NetworkExtras> networkExtras;
    final Map<Class<?>, Bundle> networkExtrasBundles;

    private AdRequest(Builder builder) {
        networkExtras = new ArrayList<>(builder.networkExtras);
        networkExtrasBundles = new HashMap<>(builder.networkExtrasBundles);
    }

    @Override
    public String toString() {
        return "AdRequest{extras=" + networkExtras + ", bundles=" + networkExtrasBundles + "}";
    }

    /**
     * Unlike the Google Mobile Ads builder, which also takes keywords, test devices, location and
     * similar settings, this stub builder records only network extras.
     */
    public static final class Builder {
        private final List<NetworkExtras> networkExtras = new ArrayList<>();
        private final Map<Class<?>, Bundle> networkExtrasBundles = new HashMap<>();

        public Builder addNetworkExtras(NetworkExtras extras) {
            networkExtras.add(extras);
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtrasBundles.put(adapterClass, extras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
