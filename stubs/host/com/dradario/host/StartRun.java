/*
 * Host stand-in, not the app's code: the app's start under Robolectric as the host. The
 * application class is created from the manifest, then the launcher activity GoogleFreeActivity;
 * the renderer shadows drive the game's frames up to the play screen, then for start.seconds
 * (default 10). The app's log goes to standard output.
 */
package com.dradario.host;

import com.dradario.PianoAndroidApplication;
import com.dradario.piano.GoogleFreeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = PianoAndroidApplication.class, qualifiers = PianoStart.QUALIFIERS)
public class StartRun {

    @Test
    public void start() {
        ShadowLog.stream = System.out;
        GoogleFreeActivity activity = PianoStart.toPlayScreen(PianoStart.start());
        PianoStart.drive(activity, () -> false, 1000L * Long.getLong("start.seconds", 10));
    }
}
