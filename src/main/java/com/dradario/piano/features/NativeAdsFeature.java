/*
 * Holds an array of native ad entries, read through getNativeAds, where each entry carries an app
 * id, URL, texture, enable flag, card name and position under the key given in its @Named
 * annotation; only appId is marked @Optional.
 */
package com.dradario.piano.features;

import com.dradario.custoppromos.features.annotations.Named;
import com.dradario.custoppromos.features.annotations.Optional;

public class NativeAdsFeature {

    /**
     * Nothing in this class assigns the array, so getNativeAds returns null until it is filled
     * from outside.
     */
    @Named("ads")
    private NativeAd[] mNativeAds;

    public NativeAd[] getNativeAds() {
        return mNativeAds;
    }

    public static class NativeAd {
        @Named("app_id")
        @Optional
        public String appId;
        @Named("url")
        public String url;
        @Named("texture")
        public String texture;
        @Named("enable")
        public boolean enable;
        @Named("native_card_name")
        public String nativeCardName;
        @Named("position")
        public int position;
    }
}
