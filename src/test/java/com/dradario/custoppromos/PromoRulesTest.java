/*
 * Checks the rules that decide which segments hold and which promos show. One config defines
 * segments by app version, by the user's stored percent number, by region and language, and by
 * nested objects whose conditions must all hold. The test's set shows which pass for user number
 * 30 in region FR. The other test fires events at promos whose handlers compare event counts by
 * Mod, MoreThan and Equal, alone, combined with And or with Or, and under an impression limit. Its
 * expected tags list each promo once per impression.
 */
package com.dradario.custoppromos;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;

/** The rules behind the jobs: segment conditions, promo handlers and their limits. */
public class PromoRulesTest extends AppTest {

    @Test
    public void segmentsHoldByVersionPercentAndTheServedRegionNestedObjectsBeingAnd() throws Exception {
        // The file server reads this property as the request's country, so the region conditions
        // see FR.
        System.setProperty("file.server.country", "FR");
        server.serve("{'segments':{'v_eq':{'version_equal':'1.0'},'v_eq_no':{'version_equal':'1.0.1'},"
                + "'v_ge':{'version_greater_or_equal':'0.10'},'v_ge_no':{'version_greater_or_equal':'1.1'},"
                + "'v_le':{'version_less_or_equal':'1.0'},'v_le_no':{'version_less_or_equal':'0.9'},"
                + "'p_in':{'percent_from':30,'percent_to':30},'p_from_no':{'percent_from':31},'p_to_no':{'percent_to':29},"
                + "'nested':{'lang':'en','in':{'region':'FR','percent':30}},'nested_no':{'lang':'en','in':{'region':'FR','percent':29}},"
                + "'p_text_no':{'percent':'half'}},"
                + "'promo_templates':{}}");
        // USER_NUMBER 30 is the value the percent conditions use: percent_from 30 through
        // percent_to 30 holds, from 31 or to 29 does not, and nested 'percent' 30 holds while 29
        // does not.
        app().getSharedPreferences(app().getString(R.string.preference_file_key), 0).edit().putInt("USER_NUMBER", 30).commit();
        Robolectric.buildActivity(Activity.class).setup();
        // The version results, with '0.10' holding as a lower bound while '1.1' does not, need
        // versions compared part by part as numbers rather than as text.
        assertEquals(Set.of("v_eq", "v_ge", "v_le", "p_in", "nested"), new HashSet<>(segments()));
    }

    @Test
    public void handlersCompareEventCountsByModMoreThanEqualInAndOrOrModeUpToTheImpressionLimit() throws Exception {
        // Expected: mod shows at m counts 2 and 4 but not 6, since its limit is 2; MoreThan passes
        // once the count reaches the index, so x shows at 3 and 4; eq at e count 2; and at a
        // counts 2 and 4; or at o counts 1 and 3.
        server.serve(config(promo("mod", "custom_action", ",'totalImpressionsLimit':2", on("m", 2, "Mod")),
                promo("more", "custom_action", "", on("x", 3, "MoreThan")),
                promo("eq", "custom_action", "", on("e", 2, "Equal")),
                promo("and", "custom_action", "", on("a", 2, "MoreThan"), on("a", 2, "Mod")),
                promo("or", "custom_action", ",'handlersMode':'Or'", on("o", 1, "Equal"), on("o", 3, "Equal")),
                // onDay handlers pass on every event, the promo_impression one this promo sends too;
                // as an interstitial with no adapter it stays in front, so that shows nothing more.
                promo("day", "Interstitial", "", on("onDay", 3, "Equal"))));
        start();
        fire("m", "m", "m", "m", "m", "m", "x", "x", "x", "x", "e", "e", "e", "a", "a", "a", "a", "o", "o", "o");
        // Sets the day to 3; the next event, z, has no promo of its own but lets the onDay handler
        // compare and show 'day' once.
        helper().onDayEvent(3);
        fire("z");
        assertEquals(List.of("mod", "mod", "more", "more", "eq", "and", "and", "or", "or", "day"),
                promoTags().stream().map(tag -> tag.replace("promo_impression ", "")).collect(Collectors.toList()));
    }
}
