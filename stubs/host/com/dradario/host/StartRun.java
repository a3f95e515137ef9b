/*
 * Host stand-in, not the app's code: the app's start under Robolectric as the host. The
 * application class is created from the manifest, then the launcher activity GoogleFreeActivity;
 * the renderer shadows drive the game's frames up to the play screen, the scenes then use the app
 * as a user would, and the frames go on for start.seconds (default 10). The app's log goes to
 * standard output.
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

    /** The scenes, in order (one line each). */
    private static final Scene[] SCENES = {
            new SongsScene(),
            new RecordingScene(),
            new PlayingScene(),
            new AdsScene(),
            new SettingsScene(),
    };

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        GoogleFreeActivity activity = PianoStart.toPlayScreen(PianoStart.start());
        for (Scene scene : SCENES) {
            System.out.println("[start] scene: " + scene.getClass().getSimpleName());
            scene.play(activity);
        }
        PianoStart.drive(activity, () -> false, 1000L * Long.getLong("start.seconds", 10));
    }
}
