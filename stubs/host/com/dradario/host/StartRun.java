/*
 * Host stand-in, not the app's code: the app's start under Robolectric as the host. The
 * application class is created from the manifest, then the launcher activity; the renderer
 * shadows then drive the game's frames for start.seconds (default 10). The app's log goes to
 * standard output.
 */
package com.dradario.host;

import android.app.Activity;

import com.dradario.PianoAndroidApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = PianoAndroidApplication.class)
public class StartRun {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(Activity.class).setup();
        long end = System.currentTimeMillis() + 1000L * Long.getLong("start.seconds", 10);
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(16);
        }
    }
}
