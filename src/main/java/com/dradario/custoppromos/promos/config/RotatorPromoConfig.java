/*
 * Base for promos that rotate among variants. It reads rotatorCount (default 1) and rotatorMode
 * (default Random) and takes a Counter for the promo name that feeds the mode's choice. The
 * overridden getString picks element mRotatorIndex out of any array-valued key, so updateIndex
 * decides which variant later reads see. Until updateIndex runs the index is 0, and an index of -1
 * makes those reads return null.
 */
package com.dradario.custoppromos.promos.config;

import com.dradario.custoppromos.Counter;
import com.dradario.custoppromos.CounterFactory;
import com.dradario.custoppromos.PromoConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class RotatorPromoConfig extends BasePromoConfig {

    private static final String ROTATOR_COUNT_KEY = "rotatorCount";
    private static final String ROTATOR_MODE_KEY = "rotatorMode";
    private static final int DEFAULT_ROTATOR_COUNT = 1;
    protected static final int INVALID_ROTATOR_INDEX = -1;
    private int mRotatorCount;
    private PromoConstants.RotatorMode mMode;
    private Counter mIndexCounter;
    private JSONObject mOriginalObject;
    private int mRotatorIndex;

    public RotatorPromoConfig(final JSONObject params, final CounterFactory counterFactory) {
        super(params);
        mOriginalObject = params;
        mRotatorCount = getIntegerWithDefault(params, ROTATOR_COUNT_KEY, DEFAULT_ROTATOR_COUNT);

        mMode = PromoConstants.RotatorMode.fromString(
                getStringWithDefault(params, ROTATOR_MODE_KEY, "Random"));
        mIndexCounter = counterFactory.getIndexCounter(getPromoName());
    }

    protected JSONObject getOriginalObject() {
        return mOriginalObject;
    }

    public int getRotatorIndex() {
        return mRotatorIndex;
    }

    public int getRotatorCount() {
        return mRotatorCount;
    }

    public PromoConstants.RotatorMode getRotatorMode() {
        return mMode;
    }

    /**
     * An index past the end falls back to 0 rather than wrapping: with 3 elements, index 5 gives
     * 0, and negative indexes pass through unchanged. A null or empty array throws
     * IllegalArgumentException, which getStringWithDefault does not catch.
     */
    protected static int getIndexInArray(JSONArray array, int index) throws JSONException {
        if (array == null || array.length() == 0) {
            throw new IllegalArgumentException("list can't be empty");
        }

        return index >= array.length() ? 0 : index;
    }

    @Override
    public Map<String, String> getAnalyticsParams() {
        return new HashMap<String, String>() {{
            // The suffix is the 1-based index, added only when there is more than one variant:
            // rotatorCount 3 with index 1 gives promoName_2.
            String promoSuffix = mRotatorCount > 1 ? "_" + String.valueOf(getRotatorIndex() + 1) : "";
            put("promoName", getPromoName() + promoSuffix);
        }};
    }

    /**
     * The mode chooses from the caller's index, the stored counter value and the count. The choice
     * is then stored, so the next call starts from it.
     */
    protected int calculateIndex(final int currentIndex) {
        final int count = getRotatorCount();
        final PromoConstants.RotatorMode mode = getRotatorMode();
        final int indexToShow = mode.next(currentIndex, mIndexCounter.get(), count);
        mIndexCounter.set(indexToShow);
        return indexToShow;
    }

    public void updateIndex(final int currentIndex) {
        mRotatorIndex = calculateIndex(currentIndex);
    }

    /**
     * For an array-valued key, an object element is resolved by language and any other element is
     * read as a string; keys that are not arrays use the base lookup. Example: {"title":["A","B"]}
     * with index 1 gives "B", and with index 4 gives "A".
     */
    @Override
    public String getString(JSONObject object, String key, final String defaultLocale)
            throws JSONException {
        if (getRotatorIndex() == INVALID_ROTATOR_INDEX) {
            return null;
        }
        final JSONArray rotators = object.optJSONArray(key);
        if (rotators != null) {
            int index = getIndexInArray(rotators, getRotatorIndex());
            final JSONObject localizedObj = rotators.optJSONObject(index);
            return (localizedObj != null) ? getLocalizedString(localizedObj, defaultLocale) : rotators.getString(index);
        }

        return super.getString(object, key, defaultLocale);
    }
}
