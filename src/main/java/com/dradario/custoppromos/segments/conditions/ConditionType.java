/*
 * Maps a rule's JSON key and value to a kind: object values are composite, otherwise the key is
 * matched case-insensitively against each constant's JSON name, and keys matching none are
 * unknown.
 */
package com.dradario.custoppromos.segments.conditions;

import org.json.JSONException;
import org.json.JSONObject;

enum ConditionType {
    PERCENT_FROM("percent_from"),
    PERCENT_TO("percent_to"),
    PERCENT("percent"),
    LANGUAGE("lang"),
    REGION("region"),
    PLATFORM("platform"),
    NEW_USER_IN_VERSION("new_user_in_version"),
    VERSION_EQUALS("version_equal"),
    VERSION_GREATER_OR_EQUALS("version_greater_or_equal"),
    VERSION_LESS_OR_EQUALS("version_less_or_equal"),
    PAID("paid"),
    COMPOSITE(null),
    UNKNOWN(null);

    /**
     * Null for COMPOSITE and UNKNOWN; equalsIgnoreCase never matches null, so those two come only
     * from the object test or the fallback.
     */
    private String name;

    ConditionType(String name) {
        this.name = name;
    }

    public static ConditionType getConditionType(String key, String value) {
        ConditionType type;
        try {
            // The parsed object is discarded; parsing only tests whether the value is a JSON
            // object.
            new JSONObject(value);
            type = ConditionType.COMPOSITE;
        } catch (JSONException e) {
            type = ConditionType.UNKNOWN;
            for (ConditionType conditionType : ConditionType.values()) {
                if (key.equalsIgnoreCase(conditionType.name)) {
                    type = conditionType;
                    break;
                }
            }
        }

        return type;
    }
}
