/*
 * Tests ImageLoader and DiskPrecacheImpl over HTTP. A temporary file server holds three images
 * that share one file name and differ only in width, so each callback's recorded width shows which
 * image it got. The first test checks that concurrent loads do not mix, and that disk cache
 * entries are keyed by the whole URL. The second checks that a failed precache download ends, so
 * later requests for it fail at once instead of waiting.
 */
package com.dradario.custoppromos;

import android.graphics.Bitmap;

import com.dradario.custoppromos.loader.ImageLoader;
import com.dradario.custoppromos.promos.cache.DiskCache;
import com.dradario.custoppromos.promos.cache.DiskPrecacheImpl;
import com.dradario.custoppromos.promos.cache.Precache;
import com.dradario.host.FileServer;
import com.dradario.piano.promo.PromoLogger;

import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;

/** The disk precache and its image loader, against images served by a file server. */
public class ImagePrecacheTest extends AppTest {

    /** Collects the width of each image, or -1 for an error. */
    private static final class Widths implements ImageLoader.LoaderCallback, Precache.Callbacks {
        /**
         * Widths in arrival order; -1 entries mark errors, so a list can show both successes and
         * failures.
         */
        final List<Integer> got = new ArrayList<>();

        @Override
        public void onReceive(Bitmap bitmap) {
            got.add(bitmap.getWidth());
        }

        @Override
        public void onError(Throwable exception) {
            got.add(-1);
        }
    }

    /** A server of x.png in folders a, b and c, 1, 2 and 3 pixels wide. */
    private static FileServer images() throws Exception {
        File root = Files.createTempDirectory("images").toFile();
        for (int width = 1; width <= 3; width++) {
            // The folder letter comes from the width: 1 gives 'a', 2 gives 'b', 3 gives 'c'.
            File folder = new File(root, String.valueOf((char) ('a' + width - 1)));
            folder.mkdir();
            // Each image is one pixel high, so its width alone identifies it.
            ImageIO.write(new BufferedImage(width, 1, BufferedImage.TYPE_INT_RGB), "png", new File(folder, "x.png"));
        }
        return new FileServer(root);
    }

    private static Widths load(ImageLoader loader, String url) {
        Widths widths = new Widths();
        loader.load(url, widths);
        return widths;
    }

    @Test
    public void eachLoadGetsItsOwnImageCachedUnderItsWholeAddress() throws Exception {
        try (FileServer images = images()) {
            DiskCache cache = new DiskCache(app(), new PromoLogger());
            ImageLoader loader = new ImageLoader(app(), cache);
            Widths a = load(loader, images.url() + "a/x.png");
            Widths b = load(loader, images.url() + "b/x.png");
            // Both loads run at the same time; each must get its own width, 1 for a and 2 for b,
            // with no mix-up between callbacks.
            idle(5000, () -> a.got.size() + b.got.size() >= 2);
            assertEquals(List.of(1), a.got);
            assertEquals(List.of(2), b.got);

            // Waits until a's image is stored under the key made from its full URL, so the next
            // load of a can come from the disk cache.
            idle(5000, () -> cache.hasCache(ImageLoader.getCacheKey(images.url() + "a/x.png")));
            Widths c = load(loader, images.url() + "c/x.png");
            // c and a share the name x.png, so a cache keyed by file name alone would give c a's
            // width of 1, or a c's width of 3.
            Widths cached = load(loader, images.url() + "a/x.png");
            idle(5000, () -> !c.got.isEmpty() && !cached.got.isEmpty());
            assertEquals(List.of(3), c.got);
            assertEquals(List.of(1), cached.got);
        }
    }

    @Test
    public void aFailedDownloadIsNoLongerRunning() throws Exception {
        // The image file does not exist on the server, so the download fails.
        String missing = server.url() + "images/none.png";
        DiskPrecacheImpl precache = new DiskPrecacheImpl(app(), new DiskCache(app(), new PromoLogger()), new PromoLogger());
        precache.addToQueue(missing);
        // One idle pass lets the queued download start before the image is requested.
        idle(0, () -> true);
        Widths waiting = new Widths();
        // Asked while the download is running, this request waits and gets -1 when the download
        // fails.
        precache.getImage(missing, waiting);
        idle(5000, () -> !waiting.got.isEmpty());
        Widths later = new Widths();
        precache.getImage(missing, later);
        // No idle runs between the request and the assertion, so the error must be delivered
        // within getImage itself, not by waiting on the download that has ended.
        assertEquals(List.of(-1), later.got);
    }
}
