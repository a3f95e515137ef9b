/*
 * Tests the song downloader against a local file server that serves a pack list and one pack zip
 * from a temporary folder. Each test calls serve(), which writes the list, copies the zip and
 * points the "songs.server.url" system property at the server. The downloader runs asynchronously,
 * so tests poll with waitFor, idling the main looper, until the effect shows. settings() installs
 * a proxy Gdx.app whose getPreferences returns Android shared preferences, which lets
 * PianoSettings run under Robolectric. The @After step closes the server and clears the property
 * and Gdx.app, so every test must call serve at least once.
 */
package com.dradario.download;

import android.content.Context;
import android.os.Environment;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidPreferences;
import com.dradario.app.PreferenceStore;
import com.dradario.app.SessionStats;
import com.dradario.host.FileServer;
import com.dradario.piano.PianoSettings;
import com.dradario.piano.library.SongCategory;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SongDownloaderTest {

    @Rule
    public TemporaryFolder root = new TemporaryFolder();
    private FileServer server;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The downloader's pack folder in the app's external music directory; each pack sits in a
     * subfolder named after its hash.
     */
    private final File songs = new File(context.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "Songs");

    @After
    public void stopServer() {
        // server is only assigned in serve(), so a test that never calls serve leaves it null
        // here.
        server.close();
        System.clearProperty("songs.server.url");
        Gdx.app = null;
    }

    @Test
    public void aPackTheServerNoLongerListsIsDeleted() throws Exception {
        new File(songs, "9b1c2e").mkdirs();
        // old000 is not in the list below and holds a nested folder, so removing it means clearing
        // a non-empty directory, while 9b1c2e is listed and must survive.
        new File(songs, "old000/fun_mode").mkdirs();
        serve("{\"packs\":[{\"hash\":\"9b1c2e\",\"url\":\"/packs/9b1c2e.zip\"}]}");
        new SongDownloader(context, settings()).fetchPackList();
        // Waits up to 10 s for the background fetch, polling every 20 ms.
        waitFor(() -> !new File(songs, "old000").exists());
        assertFalse(new File(songs, "old000").exists());
        assertTrue(new File(songs, "9b1c2e").exists());
    }

    /** A fetch reports a success only when none of its steps failed: the list request, a download. */
    @Test
    public void aFetchWithAFailedStepReportsAFailure() throws Exception {
        serve("{\"packs\":[{\"hash\":\"4d7a10\",\"url\":\"/packs/4d7a10.zip\"}]}");
        // Three fetches, each through a fresh downloader: the first has a valid list and an
        // existing zip, so it completes.
        assertEquals("[complete]", reports());
        // The base URL becomes the server's "none" path, so the list request itself fails.
        System.setProperty("songs.server.url", server.url() + "none");
        assertEquals("[failed]", reports());
        // serve resets the base URL; now the list is fine but its only pack points at a zip that
        // was never copied, so the download fails.
        serve("{\"packs\":[{\"hash\":\"aaaaaa\",\"url\":\"/packs/missing.zip\"}]}");
        assertEquals("[failed]", reports());
    }

    @Test
    public void aFailedDownloadDoesNotBlockTheNext() throws Exception {
        PianoSettings settings = settings();
        // The missing pack comes first; "Aura Lee" appearing in the FUN songs shows that the
        // second pack was still installed after the first failed.
        serve("{\"packs\":[{\"hash\":\"aaaaaa\",\"url\":\"/packs/missing.zip\"},"
                + "{\"hash\":\"4d7a10\",\"url\":\"/packs/4d7a10.zip\"}]}");
        new SongDownloader(context, settings).fetchPackList();
        waitFor(() -> settings.getSongJson(SongCategory.FUN).contains("Aura Lee"));
        assertTrue(settings.getSongJson(SongCategory.FUN).contains("Aura Lee"));
    }

    private void serve(String packList) throws Exception {
        File list = new File(root.getRoot(), "songs/v1/index.json");
        list.getParentFile().mkdirs();
        Files.writeString(list.toPath(), packList);
        File packs = new File(root.getRoot(), "songs/packs");
        packs.mkdirs();
        // The zip is read relative to the working directory; REPLACE_EXISTING lets serve run more
        // than once in one test.
        Files.copy(new File("stubs/server/songs/packs/4d7a10.zip").toPath(), new File(packs, "4d7a10.zip").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        // Reuses the running server, so later calls keep the same URL and only one server needs
        // closing.
        server = server != null ? server : new FileServer(root.getRoot());
        System.setProperty("songs.server.url", server.url() + "songs");
    }

    /** Fetches the pack list and returns what the downloader reported to its listener. */
    private String reports() throws Exception {
        // Copy-on-write list because the listener may be called on another thread while the test
        // thread polls it.
        List<String> reports = new CopyOnWriteArrayList<>();
        SongDownloader downloader = new SongDownloader(context, settings());
        downloader.setListener(new DownloadCallback() {
            @Override
            public void onComplete() {
                reports.add("complete");
            }

            @Override
            public void onFailed() {
                reports.add("failed");
            }
        });
        downloader.fetchPackList();
        // Only the first report is awaited; release then ends the downloader before the next fetch
        // builds another.
        waitFor(() -> !reports.isEmpty());
        downloader.release();
        return reports.toString();
    }

    /** The app's settings over the test's shared preferences. */
    private PianoSettings settings() {
        // Only getPreferences gets a real answer: the requested name opens the SharedPreferences
        // of that name, and mode 0 is MODE_PRIVATE.
        Gdx.app = (com.badlogic.gdx.Application) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{com.badlogic.gdx.Application.class}, (proxy, method, args) ->
                        method.getName().equals("getPreferences")
                                ? new AndroidPreferences(context.getSharedPreferences((String) args[0], 0))
                                : new ApplicationAdapter() {
                                });
        return new PianoSettings(new SessionStats(PreferenceStore.getInstance()));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Gives up silently after 10 s, leaving the caller's own assertion to fail; each pass
        // idles the main looper so posted callbacks run.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
