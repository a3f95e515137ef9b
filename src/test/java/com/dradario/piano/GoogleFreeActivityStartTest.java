package com.dradario.piano;

import com.dradario.host.FileServer;
import com.dradario.host.PianoStart;
import com.dradario.host.Start;
import com.dradario.piano.ui.play.PlayScreen;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = PianoStart.QUALIFIERS)
public class GoogleFreeActivityStartTest {

    private static FileServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = FileServer.start();
        Start.pointServersAt(server);
    }

    @AfterClass
    public static void stopServer() {
        server.close();
    }

    @Test
    public void theLauncherActivityLeavesThePreloaderForThePlayScreen() {
        GoogleFreeActivity activity = PianoStart.start();
        PianoStart.drive(activity, () -> activity.getGame().getScreen() instanceof PlayScreen, 30000);
        assertTrue(activity.getGame().getScreen() instanceof PlayScreen);
    }
}
