/*
 * Turns the config JSON into the list of segments this user matches. process reads the segments
 * object and lets ConditionParser keep the conditions that pass for the dependencies and the
 * chosen region. It wraps the result in ConditionsProviderImpl and reports it to analytics.
 * mapDependencies defers building SegmentsDependenciesImpl until its function is called.
 */
package com.dradario.custoppromos.segments;

import com.dradario.custoppromos.HeadersProvider;
import com.dradario.custoppromos.compat.modules.ConditionsProvider;
import com.dradario.custoppromos.di.DependenciesProvider;
import com.dradario.custoppromos.logger.Analytics;
import com.dradario.custoppromos.segments.conditions.ConditionParser;

import rx.functions.Func0;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SegmentsModule
    extends com.dradario.custoppromos.Module<HeadersProvider, ConditionsProvider, SegmentDependencies> {

    private static final String TAG = "SegmentsModule";
    private static final String SEGMENTS_KEY = "segments";
    private static final String HEADER_COUNTRY_CODE = "Country-Code";

    private List<String> handleSegments(final JSONObject segmentsObj,
                                        final HeadersProvider headers,
                                        final SegmentDependencies dependencies) throws JSONException {

        ConditionParser parser = new ConditionParser(dependencies);
        return parser.getCorrectConditionsFromJson(segmentsObj, getUserRegion(headers, dependencies));

    }

    /**
     * A Country-Code header overrides the device region whenever it is present, even if empty.
     * Only a missing header falls back to dependencies.getRegion().
     */
    private static String getUserRegion(HeadersProvider headers, SegmentDependencies dependencies) {
        String overridenRegion = headers.getHeader(HEADER_COUNTRY_CODE);
        return overridenRegion == null ?dependencies.getRegion() : overridenRegion;
    }

    @Override
    protected ConditionsProvider process(final JSONObject json,
                                         final SegmentDependencies deps,
                                         final HeadersProvider headers) {
        try {
            JSONObject segments = json.getJSONObject(SEGMENTS_KEY);
            List<String> valids = handleSegments(segments, headers, deps);
            ConditionsProvider conditionsProvider = new ConditionsProviderImpl(valids);
            sendValidSegmentsToAnalytics(deps.getUpper().getAnalytics(), valids);

            deps.getUpper().getLogger().d(TAG, "result : " + conditionsProvider);
            return conditionsProvider;
        } catch (JSONException e) {
            deps.getUpper().getLogger().e(TAG, "Can't find segments in config");
        }
        return ConditionsProvider.EMPTY;
    }

    @Override
    protected Func0<SegmentDependencies> mapDependencies(final Func0<DependenciesProvider> upperProvider) {
        return new Func0<SegmentDependencies>() {
            @Override
            public SegmentDependencies call() {
                // Each call builds a new instance, which reads the device values again and
                // restarts the paid-status check.
                return new SegmentsDependenciesImpl(upperProvider.call());
            }
        };
    }

    private void sendValidSegmentsToAnalytics(Analytics analytics, List<String> valids) {
        // Segments become keys with empty values, so a duplicate name is sent once. For valids [a,
        // b], the event carries {a: "", b: ""}.
        Map<String, String> conditions = new HashMap<>();
        for (String segment : valids) {
            conditions.put(segment, "");
        }
        analytics.send("segments", conditions);
    }

}
