/*
 * Checks how the songs list is built. Its three tests cover the packs fetched from the song
 * server, showing sorted titles with locked ones marked and hidden or dev songs left out, a fetch
 * that failed on the first opening, and a stored song whose file is not MIDI. openFunList brings
 * the list up the way a player would and grants the storage permission it asks for. The class-wide
 * ServerRule serves the stub songs; the retry test points the app at its own server through the
 * "songs.server.url" system property and always points it back afterwards.
 */
package com.dradario.piano;

import android.content.pm.PackageManager;

import com.dradario.host.FileServer;
import com.dradario.host.GameInput;
import com.dradario.host.PianoStart;
import com.dradario.host.ServerRule;
import com.dradario.piano.library.SongCategory;
import com.dradario.piano.model.MidiRecord;
import com.dradario.realpiano.appinchina.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = PianoStart.QUALIFIERS)
public class SongListTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void afterTheDemoTheFunListShowsThePacksSongsSortedWithoutHiddenOrDevOnes() {
        GoogleFreeActivity activity = openFunList();
        // Polls for up to 20000 until the first pack song appears, since the packs are fetched in
        // the background.
        PianoStart.drive(activity, () -> GameInput.rows(activity).contains("Aura Lee"), 20000);
        // The rows come out sorted, with the locked song marked; songs flagged hidden or dev in
        // the packs are absent.
        assertEquals(Arrays.asList("Aura Lee", "Oh Susanna", "Yankee Doodle (locked)"), GameInput.rows(activity));
    }

    /** The packs are not found (404) at the first opening; once served, the next opening fetches them. */
    @Test
    public void theOpeningAfterAFailedFetchFetchesAgain() throws Exception {
        // The server root links in only songs/v1 for now, so requests for songs/packs get 404 on
        // the first opening.
        Path root = Files.createTempDirectory("server");
        Files.createDirectories(root.resolve("songs"));
        Files.createSymbolicLink(root.resolve("songs/v1"), Paths.get("stubs/server/songs/v1").toAbsolutePath());
        try (FileServer server = new FileServer(root.toFile())) {
            // The app reads the song server's base URL from this property, so the fetch goes to
            // this server.
            System.setProperty("songs.server.url", server.url() + "songs");
            GoogleFreeActivity activity = openFunList();
            // Waits up to 3000 for the session's cached flag to turn true before the list is
            // closed.
            PianoStart.drive(activity, () -> activity.getSession().getCachedFlag(), 3000);
            activity.findViewById(R.id.btn_close_fun).performClick();
            // From here songs/packs is served, so the next opening can fetch it.
            Files.createSymbolicLink(root.resolve("songs/packs"), Paths.get("stubs/server/songs/packs").toAbsolutePath());
            // Command 140 reopens the list, which must fetch again instead of keeping the failed
            // result.
            activity.dispatchCommand(140, null);
            PianoStart.drive(activity, () -> GameInput.rows(activity).contains("Aura Lee"), 20000);
            assertEquals(Arrays.asList("Aura Lee", "Oh Susanna", "Yankee Doodle (locked)"), GameInput.rows(activity));
        } finally {
            // Restored in finally so later tests in the class go to the ServerRule's server again.
            System.setProperty("songs.server.url", SERVER.url() + "songs");
        }
    }

    /** A stored song whose file is no MIDI file is left out; the songs after it stay listed. */
    @Test
    public void aCorruptSongFileLeavesOutOnlyThatSong() throws Exception {
        GoogleFreeActivity activity = PianoStart.toPlayScreen(PianoStart.start());
        Path broken = Files.createTempFile("broken", ".mid");
        Files.writeString(broken, "not a MIDI file");
        Path song = Paths.get("src/main/assets/sfx/ode_to_joy.mid").toAbsolutePath();
        // The broken entry comes first, so the test also shows that the songs after a failing one
        // are still read.
        activity.getGame().getSettings().saveSongJson(SongCategory.FUN, "[{\"title\":\"Broken\",\"path\":\"" + broken
                + "\"},{\"title\":\"Ode to Joy\",\"path\":\"" + song + "\"}]");
        // listRecords parses each stored file; the unreadable one is dropped without an exception.
        List<MidiRecord> records = activity.getGame().getRecordManager().listRecords(SongCategory.FUN);
        assertEquals(1, records.size());
        assertEquals("Ode to Joy", records.get(0).getName());
    }

    /** Opens the magic keys list twice (the first plays the demo) and grants the storage it asks for. */
    private static GoogleFreeActivity openFunList() {
        GoogleFreeActivity activity = PianoStart.toPlayScreen(PianoStart.start());
        // Command 140 is dispatched twice: per the doc comment, the first opening plays the demo
        // and the second shows the list.
        activity.dispatchCommand(140, null);
        activity.dispatchCommand(140, null);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The permission request must carry this request code, which the result below is sent back
        // with.
        assertEquals(43727, request.requestCode);
        // Robolectric's grant only changes the shadow's permission state, so the activity's result
        // callback is called by hand on the next line.
        shadowOf(activity).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(43727, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        return activity;
    }
}
