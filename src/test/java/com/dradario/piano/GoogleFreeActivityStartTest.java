package com.dradario.piano;

import com.dradario.host.PianoStart;
import com.dradario.host.ServerRule;
import com.dradario.piano.ui.play.PlayScreen;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
}
