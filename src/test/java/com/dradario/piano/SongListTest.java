package com.dradario.piano;

import android.content.pm.PackageManager;

import com.dradario.host.PianoStart;
import com.dradario.host.ServerRule;
import com.dradario.host.SongsScene;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = PianoStart.QUALIFIERS)
public class SongListTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void afterTheDemoTheFunListShowsThePacksSongsSortedWithoutHiddenOrDevOnes() {
        GoogleFreeActivity activity = PianoStart.toPlayScreen(PianoStart.start());
        activity.dispatchCommand(140, null);
        activity.dispatchCommand(140, null);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(43727, request.requestCode);
        shadowOf(activity).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(43727, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        PianoStart.drive(activity, () -> SongsScene.rows(activity).contains("Aura Lee"), 20000);
        assertEquals(Arrays.asList("Aura Lee", "Oh Susanna", "Yankee Doodle (locked)"), SongsScene.rows(activity));
    }
}
