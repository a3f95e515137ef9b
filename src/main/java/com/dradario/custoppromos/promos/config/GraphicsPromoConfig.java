/*
 * Graphics promo config on top of SimpleCrossPromoConfig that reads image and full-version URLs
 * from the original JSON through the inherited string lookup. getAllImageUrls instead collects one
 * URL from each per-language object in an image array. createConfig is the factory and also
 * records the package filter in the static sFilter.
 */
package com.dradario.custoppromos.promos.config;

import com.dradario.custoppromos.CounterFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GraphicsPromoConfig extends SimpleCrossPromoConfig {

    private static final String IMAGE_KEY = "src_image";
    private static final String FULL_VERSION_KEY = "full_version_url";

    /**
     * sFilter is set only while it is still null, so only the filter from the first call is kept.
     */
    public static GraphicsPromoConfig createConfig(final JSONObject object,
                                                   final CounterFactory counterFactory,
                                                   final SimpleCrossPromoConfig.PackageFilter filter) {
        if (sFilter == null) {
            sFilter = filter;
        }
        return new GraphicsPromoConfig(object, counterFactory);
    }

    protected GraphicsPromoConfig(final JSONObject object,
                                   final CounterFactory counterFactory) {
        super(object, counterFactory);
    }

    /**
     * Walks the whole array and skips elements that are not objects, so plain string elements are
     * dropped. Each object is resolved by device language with en as fallback. A missing key or an
     * empty array gives an empty list.
     */
    public List<String> getAllImageUrls() {
        List<String> result = new ArrayList<>();
        JSONArray imagesArray = getOriginalObject().optJSONArray(IMAGE_KEY);

        if (imagesArray == null || imagesArray.length() == 0) {
            return result;
        }

        for (int i = 0; i < imagesArray.length(); i++) {
            JSONObject singleElem = imagesArray.optJSONObject(i);
            if (singleElem == null) {
                continue;
            }

            result.add(getLocalizedString(singleElem));
        }
        return result;
    }

    /**
     * Any lookup failure gives null instead of an exception.
     */
    public String getImageUrl() {
        return getStringWithDefault(getOriginalObject(), IMAGE_KEY, null);
    }

    public String getFullVersionUrl() {
        return getStringWithDefault(getOriginalObject(), FULL_VERSION_KEY, null);
    }
}
