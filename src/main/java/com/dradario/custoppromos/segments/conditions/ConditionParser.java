/*
 * Turns a JSON object of named rule sets into Condition objects and reports which names pass for
 * the current user. Each key and its value text go to ConditionType, which picks a kind, and the
 * switch builds the matching condition from SegmentDependencies values or the region argument. A
 * value that is itself a JSON object becomes a composite whose inner entries are parsed
 * recursively and combined with AND. Inside a rule set, a rule that fails to parse becomes a
 * condition that never passes, so it excludes its key instead of throwing.
 */
package com.dradario.custoppromos.segments.conditions;

import com.dradario.custoppromos.compat.modules.Condition;
import com.dradario.custoppromos.logger.Logger;
import com.dradario.custoppromos.segments.SegmentDependencies;
import com.dradario.custoppromos.segments.conditions.version.Version;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConditionParser {

    private static final String TAG = "CONDITION";
    /**
     * Supplies the user number, language, platform, versions and paid flag the conditions compare
     * against.
     */
    private SegmentDependencies mDependencies;
    private Logger mLogger;

    public ConditionParser(SegmentDependencies dependencies) {
        mDependencies = dependencies;
        mLogger = mDependencies.getUpper().getLogger();
    }

    /**
     * Returns the keys whose rule object passes, in the order json.keys() yields them; a top-level
     * value that is not a JSON object makes getJSONObject throw JSONException out of this method.
     */
    public List<String> getCorrectConditionsFromJson(JSONObject json, String region) throws JSONException {
        Iterator<String> keys = json.keys();
        List<String> correctConditions = new ArrayList<>();

        while (keys.hasNext()) {
            String key = keys.next();
            // The object is turned back into text because ConditionType and the parser work on
            // strings; that text always parses as an object, so each key becomes a composite.
            boolean result = parseConditionFromJson(key, json.getJSONObject(key).toString(), region).check();
            if(result)
                correctConditions.add(key);
            mLogger.d(TAG, "RESULT: " + result);
        }

        return correctConditions;
    }

    /**
     * A JSONException while building, or percent text that is not an integer, gives an
     * UnknownCondition, which never passes.
     */
    private Condition parseConditionFromJson(String key, String value, String region) {
        // The value decides first: any value that parses as a JSON object is COMPOSITE whatever
        // its key.
        ConditionType conditionType = ConditionType.getConditionType(key, value);
        Condition condition;
        try {
            switch (conditionType) {
                case PERCENT_FROM:
                    logCondition(conditionType, String.valueOf(mDependencies.getUserNumber()), value);
                    // For example, value "30" with user number 45 passes, because 45 is at least
                    // 30.
                    condition = new PercentFromCondition(mDependencies.getUserNumber(), Integer.valueOf(value));
                    break;
                case PERCENT_TO:
                    logCondition(conditionType, String.valueOf(mDependencies.getUserNumber()), value);
                    condition = new PercentToCondition(mDependencies.getUserNumber(), Integer.valueOf(value));
                    break;
                case PERCENT:
                    logCondition(conditionType, String.valueOf(mDependencies.getUserNumber()), value);
                    // PERCENT uses the same at-most test as PERCENT_TO.
                    condition = new PercentCondition(mDependencies.getUserNumber(), Integer.valueOf(value));
                    break;
                case LANGUAGE:
                    // The value may be JSON array text such as ["en","de"] or one bare string;
                    // both become a list, parsed once for the log and again for the condition.
                    logCondition(conditionType, mDependencies.getLanguage(), Arrays.toString(getListOfStringsFromJson(value).toArray()));
                    condition = new LanguageCondition(mDependencies.getLanguage(), getListOfStringsFromJson(value));
                    break;
                case REGION:
                    // Region does not come from the dependencies; it is the caller's argument,
                    // passed unchanged through every nesting level.
                    logCondition(conditionType, region, Arrays.toString(getListOfStringsFromJson(value).toArray()));
                    condition = new RegionCondition(region, getListOfStringsFromJson(value));
                    break;
                case PLATFORM:
                    logCondition(conditionType, mDependencies.getPlatform().name(), value);
                    // The name() of getPlatform() is matched case-insensitively, so "android"
                    // matches a name ANDROID.
                    condition = new PlatformCondition(mDependencies.getPlatform().name(), value);
                    break;
                case NEW_USER_IN_VERSION:
                    logCondition(conditionType, Arrays.toString(mDependencies.getLaunchedVersions().toArray()), value);
                    condition = new NewUserInVersionCondition(mDependencies.getLaunchedVersions(), new Version(value));
                    break;
                case VERSION_EQUALS:
                    logCondition(conditionType, mDependencies.getVersion().toString(), value);
                    condition = new VersionEqualCondition(mDependencies.getVersion(), new Version(value));
                    break;
                case VERSION_GREATER_OR_EQUALS:
                    logCondition(conditionType, mDependencies.getVersion().toString(), value);
                    condition = new VersionGreaterOrEqualCondition(mDependencies.getVersion(), new Version(value));
                    break;
                case VERSION_LESS_OR_EQUALS:
                    logCondition(conditionType, mDependencies.getVersion().toString(), value);
                    condition = new VersionLessOrEqualCondition(mDependencies.getVersion(), new Version(value));
                    break;
                case PAID:
                    boolean isPaid = mDependencies.isPaid();
                    logCondition(conditionType, mDependencies.getVersion().toString(), value);
                    // Boolean.parseBoolean gives true only for "true" in any case; any other text,
                    // including empty text, expects a user who has not paid.
                    condition = new PaidCondition(isPaid, Boolean.parseBoolean(value));
                    break;
                case COMPOSITE:
                    // Inner rules are parsed with the same region; an inner object value recurses
                    // into another composite.
                    condition = new CompositeCondition(parseInnerConditions(new JSONObject(value), region));
                    break;
                default:
                    // Reached for UNKNOWN, that is a non-object value whose key matches no known
                    // name.
                    logUnknownCondition();
                    condition = new UnknownCondition();
                    break;
            }
        } catch (JSONException | NumberFormatException ex) {
            logUnknownCondition();
            condition = new UnknownCondition();
        }

        return condition;
    }

    /**
     * Logs START and END around the inner rules, so the log shows nested composites as bracketed
     * blocks.
     */
    private List<Condition> parseInnerConditions(JSONObject json, String region) throws JSONException {

        logComposeConditionSteps(true);

        List<Condition> conditions = new ArrayList<>();
        Iterator<String> keys = json.keys();

        while (keys.hasNext()) {
            String key = keys.next();

            try {
                // Each value is first read as an array so a list keeps its JSON text; any other
                // value falls back to optString, which for a nested object gives its JSON text and
                // for a number such as 30 gives "30".
                conditions.add(parseConditionFromJson(key, json.getJSONArray(key).toString(), region));
            } catch (JSONException e) {
                conditions.add(parseConditionFromJson(key, json.optString(key), region));
            }
        }

        logComposeConditionSteps(false);

        return conditions;
    }

    /**
     * Text that is not a JSON array becomes a single entry, so "en" gives [en] while ["en","fr"]
     * gives [en, fr].
     */
    private List<String> getListOfStringsFromJson(String json) {
        List<String> result = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++)
                result.add(array.getString(i));
        } catch (JSONException ignored) {
            result.add(json);
        }
        return result;
    }

    private void logCondition(ConditionType conditionType, String currentConditionValue, String conditionValueFromJson) {
        mLogger.d(TAG, ": " + conditionType.name() + "\ncurrentValue -> " + currentConditionValue + "\nexpected -> " + conditionValueFromJson);
    }

    private void logUnknownCondition() {
        mLogger.d(TAG, " UNKNOWN");
    }

    private void logComposeConditionSteps(boolean isStart) {
        mLogger.d(TAG, " " + ConditionType.COMPOSITE.name() + (isStart ? " START" : " END"));
    }
}
