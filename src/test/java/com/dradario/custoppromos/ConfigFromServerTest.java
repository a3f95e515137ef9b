/*
 * Checks where the promo library takes its config from and how features are read from it. With the
 * server up, the served config supplies segments and features and is written to the cache
 * directory; with the server stopped, a config put in DiskCache is used, and with no cache the
 * bundled one. Other tests serve configs whose feature values are arrays of segmented entries, or
 * numbers given as text, and read them through onFeature.
 */
package com.dradario.custoppromos;

import android.app.Activity;

import com.dradario.custoppromos.features.annotations.Named;
import com.dradario.custoppromos.promos.cache.DiskCache;
import com.dradario.piano.features.NativeAdsFeature;
import com.dradario.piano.promo.PromoLogger;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The config job: from the server, else the cached config, else the bundled one. */
public class ConfigFromServerTest extends AppTest {

    private static String nativeCard() {
        // An activity is set up before the feature is asked for, as in every feature read in this
        // class.
        Robolectric.buildActivity(Activity.class).setup();
        // await gives null on a timeout, so a feature that never arrives fails here with a
        // NullPointerException rather than an assertion.
        return await(helper().onFeature("native_ads", NativeAdsFeature.class)).getNativeAds()[0].nativeCardName;
    }

    @Test
    public void theServedConfigGivesSegmentsAndFeaturesAndIsCached() throws Exception {
        assertEquals("drums", nativeCard());
        assertTrue(segments().contains("all_users"));
        File cache = new File(app().getCacheDir(), ConfigManager.CONFIG_FILE);
        // The cache file is written after the feature is delivered, so its existence is awaited
        // before it is read.
        idle(5000, cache::exists);
        assertTrue(new String(Files.readAllBytes(cache.toPath())).contains("drums"));
    }

    @Test
    public void withTheServerDownTheCachedConfigIsUsed() throws Exception {
        server.stop();
        String cached = "{'features':{'native_ads':{'ads':[{'url':'u','texture':'t','enable':true,'native_card_name':'cached','position':1}]}},'promo_templates':{}}";
        // The cached config is stored as a ConfigResponse with real double-quoted JSON, and a null
        // header source.
        new DiskCache(app(), new PromoLogger()).put(ConfigManager.CONFIG_FILE,
                ConfigResponse.create(new OkHttpHeadersProvider(null), cached.replace('\'', '"')));
        assertEquals("cached", nativeCard());
    }

    @Test
    public void withTheServerDownAndNoCacheTheBundledConfigIsUsed() throws Exception {
        server.stop();
        assertEquals("guitar", nativeCard());
    }

    @Test
    public void withoutSegmentsASegmentedFeatureTakesItsDefault() throws Exception {
        // The first entry names segment 'all', which this config does not define, so it does not
        // hold and the entry without segments supplies the value "default".
        server.serve("{'features':{'native_ads':{'ads':[{'segments':'all','value':[]},"
                + "{'value':[{'url':'u','texture':'t','enable':true,'native_card_name':'default','position':1}]}]}},'promo_templates':{}}");
        assertEquals("default", nativeCard());
    }

    @Test
    public void aSegmentedFeatureTakesTheValueForAListNamingAValidSegment() throws Exception {
        // Only 'english' is defined, and it holds through 'lang':'en'; one valid name in the list
        // is enough to pick that entry over the empty default.
        server.serve("{'segments':{'english':{'lang':'en'}},'features':{'native_ads':{'ads':[{'segments':['french','english'],"
                + "'value':[{'url':'u','texture':'t','enable':true,'native_card_name':'english','position':1}]},{'value':[]}]}},'promo_templates':{}}");
        assertEquals("english", nativeCard());
    }

    /** A feature of float values. */
    static class Tempo {
        @Named("speed")
        float speed;
        @Named("swing")
        float swing;
    }

    @Test
    public void aFloatFeatureTakesANumberAsTextOrASegmentedValue() throws Exception {
        // speed is the text '1.5' parsed as a float; swing's entry for segment 'none' does not
        // hold, so the default entry's 0.5 is used.
        server.serve("{'features':{'tempo':{'speed':'1.5','swing':[{'segments':'none','value':2},{'value':0.5}]}},'promo_templates':{}}");
        Robolectric.buildActivity(Activity.class).setup();
        Tempo tempo = await(helper().onFeature("tempo", Tempo.class));
        assertEquals(1.5f, tempo.speed, 0);
        assertEquals(0.5f, tempo.swing, 0);
    }
}
