/*
 * Resets the listed static singletons and the BASS audio state before the real application starts,
 * so each Robolectric test begins as a fresh process.
 */
package com.dradario;

import org.robolectric.util.ReflectionHelpers;

/**
 * The application for tests (robolectric.properties). Robolectric creates the application anew for
 * each test but keeps one class loader, so the process-wide singletons a new process starts
 * without are cleared first.
 */
public class TestPianoAndroidApplication extends PianoAndroidApplication {

    /**
     * Each row holds a fully qualified class name and the static field that holds its singleton.
     */
    private static final String[][] SINGLETONS = {
            {"com.dradario.analytics.AnalyticsBuilder", "instance"},
            {"com.dradario.custoppromos.helper.ConfigHelper", "mInstance"},
            {"com.dradario.custoppromos.promos.config.SimpleCrossPromoConfig", "sFilter"},
            {"com.dradario.app.PreferenceStore", "instance"},
            {"com.dradario.piano.audio.MidiSynth", "instance"},
            {"com.dradario.download.ApiClient", "instance"},
            {"com.dradario.graphics.shader.DistanceFieldShader", "instance"},
    };

    @Override
    public void onCreate() {
        for (String[] singleton : SINGLETONS) {
            try {
                // Class.forName loads and initialises the class before its field is cleared to
                // null.
                ReflectionHelpers.setStaticField(Class.forName(singleton[0]), singleton[1], null);
            } catch (ClassNotFoundException notCompiledYet) {
                // that part of the app is not in the build
            }
        }
        // the audio device stand-in starts closed, as in a new process
        com.un4seen.bass.BASS.BASS_Free();
        // Runs last, so app start-up builds its singletons anew rather than reusing a previous
        // test's.
        super.onCreate();
    }
}
