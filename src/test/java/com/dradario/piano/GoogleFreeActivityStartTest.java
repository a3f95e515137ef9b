/*
 * Starts the launcher activity with a server rule shared by the class: one test drives the game
 * from the preloader to the play screen, the other starts it via PianoSettingsTest.start(false)
 * and reads back the version it saved and Gdx's log level.
 */
package com.dradario.piano;

import android.content.Context;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.dradario.host.PianoStart;
import com.dradario.host.ServerRule;
import com.dradario.piano.ui.play.PlayScreen;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = PianoStart.QUALIFIERS)
public class GoogleFreeActivityStartTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void theLauncherActivityLeavesThePreloaderForThePlayScreen() {
        GoogleFreeActivity activity = PianoStart.toPlayScreen(PianoStart.start());
        assertTrue(activity.getGame().getScreen() instanceof PlayScreen);
    }

    /** The game saves the app's version (the manifest's 1); with analytics on it logs at debug level. */
    @Test
    public void theGameSavesTheAppsVersionAndLogsAtDebugLevel() {
        // start(false) returns without waiting for the play screen; the version is already saved
        // by then.
        GoogleFreeActivity activity = PianoSettingsTest.start(false).get();
        // The preferences file is named after the game; the default 0 would mean no version was
        // saved.
        assertEquals(1, activity.getSharedPreferences(activity.getGame().getName(), Context.MODE_PRIVATE)
                .getInt("sets_version_code", 0));
        assertEquals(Application.LOG_DEBUG, Gdx.app.getLogLevel());
    }
}
