/*
 * Drives GoogleFreeActivity under Robolectric with a fresh ServerRule per test, checking the
 * banner, interstitials, rewarded video and the numbered commands dispatchCommand takes.
 * PianoStart.drive pumps the game until a condition holds or its timeout passes, and a condition
 * of false simply runs it for that long. Effects are read back from ShadowLog tags ("AdView",
 * "RemoteLog", "Fyber"), started activities, dialogs and toasts. AdView.setAdAvailable and the
 * requesters' offer set static state, so @After turns ad availability back off for the next test.
 */
package com.dradario.piano;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.KeyEvent;

import com.dradario.app.CommandParams;
import com.dradario.custoppromos.PromoEvent;
import com.dradario.host.GameInput;
import com.dradario.host.PianoStart;
import com.dradario.host.ServerRule;
import com.dradario.piano.ui.play.PlayScreen;
import com.dradario.realpiano.appinchina.R;
import com.fyber.ads.interstitials.InterstitialAdCloseReason;
import com.google.android.gms.ads.AdView;

import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Banner, interstitials, rewarded video and the activity's commands, through GoogleFreeActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = PianoStart.QUALIFIERS)
public class AdsJobsTest {

    @Rule
    public final ServerRule server = new ServerRule();

    @After
    public void stop() {
        AdView.setAdAvailable(false);
    }

    @Test
    public void theBannerLoadsWithTheGameOffsetsThePlayScreenAndLogsNoFillOnlyOnline() throws Exception {
        AdView.setAdAvailable(true);
        GoogleFreeActivity activity = PianoStart.start();
        AdView banner = GameInput.find(activity.getRootView(), AdView.class);
        // Waits up to 30 s until the banner has been measured and the play screen's top offset is
        // 1.1 times its height, e.g. a 100 px banner gives an offset of 110.
        PianoStart.drive(activity, () -> banner.getHeight() > 0 && offset(activity) == (int) (banner.getHeight() * 1.1f), 30000);
        int offset = (int) (banner.getHeight() * 1.1f);
        assertTrue(banner.isShown() && offset > 0);
        assertEquals(offset, offset(activity));

        // a no-fill while online is logged; the banner hidden and shown again measures 0 and keeps
        // the last positive offset
        AdView.setAdAvailable(false);
        // With no ad available, command 100 is expected to log one no_fill while the device is
        // online.
        activity.dispatchCommand(100, null);
        PianoStart.drive(activity, () -> noFills() > 0, 2000);
        activity.dispatchCommand(102, null);
        activity.dispatchCommand(101, null);
        PianoStart.drive(activity, () -> false, 300);
        ((PlayScreen) activity.getGame().getScreen()).setTopOffset(0);
        activity.dispatchCommand(114, null);
        PianoStart.drive(activity, () -> offset(activity) > 0, 1000);
        assertEquals(offset, offset(activity));
        // A null active network means offline; command 100 then logs no further no_fill, so the
        // count stays at 1.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        activity.dispatchCommand(100, null);
        PianoStart.drive(activity, () -> false, 300);
        assertEquals(1, noFills());

        // the back key with no song list open asks whether to quit
        PianoStart.gameView(activity).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        PianoStart.drive(activity, () -> ShadowAlertDialog.getLatestAlertDialog() != null, 1000);
        assertEquals(activity.getString(R.string.dialog_close_app_msg),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aPromoInterstitialReportsItsClickAndAFinishedRewardedVideoUnlocks() throws Exception {
        // The promo "inter" is an Interstitial fired on event "go" at its first impression, with
        // -1 as its total impression limit.
        server.serve("{'features':{'promotions':{'promotions':'inter'}},'promo_templates':{'inter':{'promoName':'inter',"
                + "'promoType':'Interstitial','handlers':[{'eventName':'go','impressionIndex':1,'comparator':'Equal'}],"
                + "'totalImpressionsLimit':-1}}}");
        Intent interstitial = new Intent("interstitial");
        Intent video = new Intent("video");
        // Offered before the activity starts, so the startup interstitial load receives this
        // intent.
        com.fyber.requesters.InterstitialRequester.offer(interstitial);
        GoogleFreeActivity activity = PianoStart.toPlayScreen(PianoStart.start());
        ShadowActivity shadow = shadowOf(activity);

        // the startup interstitial loaded; the promo shows it under the spinner
        activity.onEvent(PromoEvent.fromString("go"));
        PianoStart.drive(activity, () -> shadow.peekNextStartedActivityForResult() != null, 5000);
        ShadowActivity.IntentForResult shown = shadow.getNextStartedActivityForResult();
        assertSame(interstitial, shown.intent);
        // 668 is the request code the interstitial is shown with; the rewarded video below uses
        // 667.
        assertEquals(668, shown.requestCode);
        assertNotNull(activity.spinner.getParent());
        // Closing with the user-clicked reason must take the spinner down and log a promo_click
        // for "inter".
        shadow.receiveResult(interstitial, Activity.RESULT_OK,
                new Intent().putExtra("AD_STATUS", InterstitialAdCloseReason.ReasonUserClickedOnAd));
        PianoStart.drive(activity, () -> false, 300);
        assertNull(activity.spinner.getParent());
        assertTrue(ShadowLog.getLogsForTag("RemoteLog").stream().anyMatch(log -> log.msg.startsWith("promo_click promoName->inter")));

        // an instrument unlocked by a rewarded video (command 142)
        activity.getGame().getSettings().disableUnlockVideoDialog();
        com.fyber.requesters.RewardedVideoRequester.offer(video);
        activity.dispatchCommand(142, new CommandParams().with("organ"));
        PianoStart.drive(activity, () -> shadow.peekNextStartedActivityForResult() != null, 5000);
        shown = shadow.getNextStartedActivityForResult();
        assertSame(video, shown.intent);
        assertEquals(667, shown.requestCode);
        // The instrument stays locked while the video runs and unlocks only on a result whose
        // engagement status is CLOSE_FINISHED.
        assertFalse(activity.getGame().getSettings().isInstrumentUnlocked("organ"));
        shadow.receiveResult(video, Activity.RESULT_OK, new Intent().putExtra("ENGAGEMENT_STATUS", "CLOSE_FINISHED"));
        assertTrue(activity.getGame().getSettings().isInstrumentUnlocked("organ"));
    }

    @Test
    public void theBannerPausedWithTheActivityResumesWithIt() throws Exception {
        // setup() creates, starts and resumes the activity; with the loadAd lines filtered out,
        // the banner's log must mirror the activity's resume, pause, resume.
        Robolectric.buildActivity(GoogleFreeActivity.class).setup().pause().resume();
        assertEquals(asList("resume", "pause", "resume"), ShadowLog.getLogsForTag("AdView").stream()
                .map(log -> log.msg).filter(msg -> !msg.startsWith("loadAd")).collect(Collectors.toList()));
    }

    @Test
    public void noAdUnitIsSetUpWhenTurboIsOn() throws Exception {
        // With this device name set, no banner view is built, Fyber logs nothing and command 100
        // leaves the AdView log empty.
        Settings.Global.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Global.DEVICE_NAME, "Pixel Turbo");
        GoogleFreeActivity activity = Robolectric.buildActivity(GoogleFreeActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(GameInput.find(activity.getRootView(), AdView.class));
        assertTrue(ShadowLog.getLogsForTag("Fyber").isEmpty());
        activity.dispatchCommand(100, null);
        assertTrue(ShadowLog.getLogsForTag("AdView").isEmpty());
    }

    @Test
    public void eachCommandAnswersItsPayload() throws Exception {
        GoogleFreeActivity activity = Robolectric.buildActivity(GoogleFreeActivity.class).setup().get();
        ComponentName drums = new ComponentName("com.example.drums", "com.example.drums.Main");
        PackageManager packages = activity.getPackageManager();
        // A launcher activity for the drums package, so command 96 can start it and command 131
        // reports it present.
        shadowOf(packages).addActivityIfNotPresent(drums);
        shadowOf(packages).addIntentFilterForActivity(drums, launcher());
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // The Facebook package is installed so that command 134 is checked with that app present.
        shadowOf(packages).installPackage(facebook);

        assertEquals(drums, started(activity, 96, "com.example.drums").getComponent());
        assertNull(started(activity, 96, "com.example.none"));
        assertEquals("https://play.google.com/store/apps/details?id=com.dradario.realpiano&referrer=utm_source%3Dupgrade_settings_button_tap",
                view(activity, 105, null));
        // Command 130 appends the referrer to the URL it is given; command 105 builds its own
        // store URL with a referrer.
        assertEquals("https://play.google.com/store/apps/dev?id=1&referrer=utm_source%3Dpiano_moreapps",
                view(activity, 130, "https://play.google.com/store/apps/dev?id=1"));
        assertEquals("twitter://user?screen_name=examplepianoapp", view(activity, 133, null));
        assertEquals("fb://page/100000000000000", view(activity, 134, null));
        assertTrue(run(activity, 131, "com.example.drums").asBoolean());
        assertFalse(run(activity, 131, "com.example.none").asBoolean());

        run(activity, 108, "A message");
        assertEquals("A message", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        run(activity, 109, "A toast");
        assertEquals("A toast", ShadowToast.getTextOfLatestToast());
        // Denying request 43727 must show the write-permission dialog.
        activity.onRequestPermissionsResult(43727, new String[0], new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.piano_main_dialog_permission_write),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        String magicKeys = activity.getString(R.string.piano_main_magic_keys);
        assertEquals(magicKeys, run(activity, 161, "piano_main_magic_keys").asString());
        String glyphs = run(activity, 160, "main").asString();
        // Command 160 for "main" must return a glyph set holding every non-space character of the
        // magic-keys string.
        assertTrue(magicKeys.replace(" ", "").chars().allMatch(c -> glyphs.indexOf(c) >= 0));
        assertEquals(activity.getResources().getBoolean(R.bool.is_right_to_left), run(activity, 162, null).asBoolean());
    }

    private static CommandParams run(GoogleFreeActivity activity, int command, String payload) {
        // Idles the main looper so work the command posts (dialogs, toasts, activity starts) has
        // run before the caller asserts.
        CommandParams result = activity.dispatchCommand(command, new CommandParams().with(payload));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return result;
    }

    private static Intent started(GoogleFreeActivity activity, int command, String payload) {
        run(activity, command, payload);
        // Returns null when the command started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The data of the ACTION_VIEW intent the command starts. */
    private static String view(GoogleFreeActivity activity, int command, String payload) {
        Intent intent = started(activity, command, payload);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    private static IntentFilter launcher() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        return filter;
    }

    private static int noFills() {
        // Only exact "no_fill" messages count.
        return (int) ShadowLog.getLogsForTag("RemoteLog").stream().filter(log -> log.msg.equals("no_fill")).count();
    }

    private static int offset(GoogleFreeActivity activity) {
        Object screen = activity.getGame().getScreen();
        // topOffset is private, so it is read by reflection; any screen other than the play screen
        // counts as 0.
        return screen instanceof PlayScreen ? ReflectionHelpers.<Integer>getField(screen, "topOffset") : 0;
    }
}
