/*
 * Checks each promo type end to end: the promo screen or dialog it shows, the button a user
 * presses and the analytics tags logged. Tests serve a config, start the host, fire events and
 * then work the alert dialog or the promo activity. Promo screens are built from the intent the
 * host started for a result. They are closed by handing their result back to the host in Android's
 * lifecycle order, so the library sees the promo end before the next event is fired.
 */
package com.dradario.custoppromos;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import com.dradario.custoppromos.promos.activities.GraphicsActivity;
import com.dradario.custoppromos.promos.activities.WebGraphicsActivity;
import com.dradario.custoppromos.promos.cache.PicassoPrecacheImpl;
import com.dradario.custoppromos.promos.cache.Precache;
import com.dradario.piano.promo.PromoLogger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each promo type's show, click and close, with the analytics tags they send. */
public class PromoTypesTest extends AppTest {

    /**
     * The idle lets the click's posted work, such as logging and any started activity, run before
     * the test goes on.
     */
    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle(0, () -> true);
    }

    private static String opened(Activity activity) {
        // Each call takes the next started activity off the shadow's queue, so it can be read only
        // once.
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    /** Opens the promo screen the host started over the host, as Android does. */
    private static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        // The host is paused before the promo screen is created, as happens when one activity
        // opens over another.
        host.pause();
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Once the promo screen finishes, the host gets its result and is back in front. */
    private static void close(ActivityController<? extends Activity> screen, ShadowActivity.IntentForResult shown) {
        // The screen is expected to finish by itself after its button or its load error.
        idle(5000, screen.get()::isFinishing);

        screen.pause();
        // The result goes to the host with the request intent that started the screen, so it
        // reaches the host's listener as a real result would.
        shadowOf(host.get()).receiveResult(shown.intent, shadowOf(screen.get()).getResultCode(), shadowOf(screen.get()).getResultIntent());
        host.resume();
        screen.stop().destroy();
    }

    @Test
    public void alertsOpenTheirUrlOrCloseAndStopAtTheClickLimitCrossPromosOfferAppsNotInstalled() throws Exception {
        // Expected: rate shows, is closed with Later, shows again and is clicked with Rate; its
        // click limit of 1 then keeps the third rate from showing, so info shows from that same
        // fire. Cross skips drums, which is installed, and offers guitar.
        server.serve(config(promo("rate", "Simple_Alert", ",'title':'Rate','buttonAction':'Rate','buttonCancel':'Later','url':'market://rate','totalClicksLimit':1", on("rate", 1, "MoreThan")),
                promo("info", "Simple_Alert", ",'title':'News','buttonAction':'OK','buttonCancel':'Close'", on("info", 1, "MoreThan")),
                promo("cross", "Simple_Cross_Promo", ",'title':['Drums','Guitar'],'buttonAction':'Get','buttonCancel':'No','url':['market://drums','market://guitar'],"
                        + "'urlScheme':['com.example.drums','com.example.guitar']", on("cross", 1, "MoreThan"))));
        PackageInfo drums = new PackageInfo();
        drums.packageName = "com.example.drums";
        // Installing drums is what makes the cross promo pick the next app in its lists.
        shadowOf(app().getPackageManager()).installPackage(drums);
        Host host = start();
        fire("rate");
        press(DialogInterface.BUTTON_NEGATIVE);
        fire("rate");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://rate", opened(host));
        fire("rate", "info");
        press(DialogInterface.BUTTON_POSITIVE);
        fire("info");
        press(DialogInterface.BUTTON_NEGATIVE);
        fire("cross");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://guitar", opened(host));
        assertEquals(List.of("promo_impression rate", "promo_closed rate", "promo_impression rate", "promo_click rate",
                "promo_impression info", "promo_closed info", "promo_impression info", "promo_closed info", "promo_impression cross",
                "promo_click cross"), promoTags());
    }

    @Test
    public void anAlertWaitingOnARecreatedScreenIsReportedClosedSoLaterPromosShow() throws Exception {
        server.serve(config(promo("info", "Simple_Alert", ",'title':'News','buttonAction':'OK','buttonCancel':'Close'", on("info", 1, "MoreThan"))));
        start();
        fire("info");
        // Recreating the host drops the waiting alert; it must be reported closed, or the second
        // info would not show.
        host.recreate();
        fire("info");
        assertEquals(List.of("promo_impression info", "promo_closed info", "promo_impression info"), promoTags());
    }

    /** Fires the event until the precache holds the image and the promo screen is started. */
    private static ShadowActivity.IntentForResult show(Host host) {
        ShadowActivity.IntentForResult shown = null;
        // The image is precached in the background, so the event is fired up to 50 times until the
        // host starts the promo screen; null means it never did.
        for (int i = 0; i < 50 && shown == null; i++) {
            fire("art");
            shown = shadowOf(host).getNextStartedActivityForResult();
        }
        return shown;
    }

    private static void tap(Host host, int button, String url) {
        ShadowActivity.IntentForResult shown = show(host);
        ActivityController<GraphicsActivity> screen = open(GraphicsActivity.class, shown.intent);
        // The progress bar going away marks the end of the image load; the image must then be set
        // on the content view.
        idle(5000, () -> screen.get().findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertNotNull(((ImageView) screen.get().findViewById(R.id.contentView)).getDrawable());
        screen.get().findViewById(button).performClick();
        Intent opened = shadowOf(screen.get()).getNextStartedActivity();
        // A null url means the button opened nothing, as for the close button.
        assertEquals(url, opened == null ? null : opened.getDataString());
        close(screen, shown);
    }

    @Test
    public void aGraphicsPromoShowsOnlyAPrecachedImageAndReportsEachButtonAndALoadError() throws Exception {
        server.serve(config(promo("gone", "graphics_promo", ",'src_image':[{'en':'{{server}}images/none.png'}]", on("gone", 1, "MoreThan")),
                promo("art", "graphics_promo", ",'src_image':[{'en':'{{server}}images/graphics_promo.png'}],'url':'market://guitar',"
                        + "'full_version_url':'market://full'", on("art", 1, "MoreThan"))));
        Host host = start();
        fire("gone");
        // The 'gone' image cannot be downloaded, so its promo never starts a screen.
        assertNull(shadowOf(host).getNextStartedActivityForResult());
        tap(host, R.id.contentView, "market://guitar");
        tap(host, R.id.removeAds, "market://full");
        tap(host, R.id.buttonClose, null);
        ShadowActivity.IntentForResult shown = show(host);
        // Replacing the image with a missing one makes the screen's load fail; the screen then
        // finishes and the promo is reported closed.
        shown.intent.putExtra(GraphicsActivity.IMAGE_KEY, server.url() + "images/none.png");
        close(open(GraphicsActivity.class, shown.intent), shown);
        // After the failed load, the art promo still shows on the next event.
        assertNotNull(show(host));
        assertEquals(List.of("promo_impression art", "promo_click art", "promo_impression art", "promo_remove_ads art",
                "promo_impression art", "promo_closed art", "promo_impression art", "promo_closed art", "promo_impression art"), promoTags());
    }

    @Test
    public void aRequestedImageArrivesThoughACollectionRunsWhileItLoads() throws Exception {
        String url = server.url() + "images/graphics_promo.png";
        Precache precache = new PicassoPrecacheImpl(app(), new PromoLogger());
        List<Bitmap> got = new ArrayList<>();
        precache.getImage(url, new Precache.Callbacks() {
            @Override
            public void onReceive(Bitmap bitmap) {
                got.add(bitmap);
            }

            @Override
            public void onError(Throwable throwable) {
            }
        });
        // A garbage collection runs while the request is in flight; the callback, held only by
        // this method, must still receive exactly one bitmap.
        System.gc();
        idle(5000, () -> !got.isEmpty());
        assertEquals(1, got.size());
        // Once delivered, the image counts as precached.
        assertTrue(precache.checkImage(url));
    }

    @Test
    public void aWebGraphicsPromoOpensItsPageAndReportsItsClose() throws Exception {
        server.serve(config(promo("web", "web_graphics_promo", ",'src_url':'https://config.example/promo/web_promo.html'", on("web", 1, "MoreThan"))));
        Host host = start();
        fire("web");
        ShadowActivity.IntentForResult shown = shadowOf(host).getNextStartedActivityForResult();
        // The page address from the template's src_url reaches the web screen through its URL_KEY
        // extra.
        assertEquals("https://config.example/promo/web_promo.html", shown.intent.getStringExtra(WebGraphicsActivity.URL_KEY));
        ActivityController<WebGraphicsActivity> screen = open(WebGraphicsActivity.class, shown.intent);
        screen.get().findViewById(R.id.buttonClose).performClick();
        close(screen, shown);
        // Firing again shows the promo a second time, which requires the close to have been
        // reported.
        fire("web");
        assertEquals(List.of("promo_impression web", "promo_closed web", "promo_impression web"), promoTags());
    }
}
