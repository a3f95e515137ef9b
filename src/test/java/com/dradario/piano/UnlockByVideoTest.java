/*
 * Covers what happens when a locked instrument is tapped on the settings screen. The player is
 * asked whether to watch a video, and "not now" starts RemindService, whose notification reopens
 * the app. A rewarded video is then waited for and launched for result, and the instrument unlocks
 * only when the video reports it was watched to the end. The stub RewardedVideoRequester offers a
 * video only when the test puts an intent into it. view() plays back the video's result through
 * the pause and resume the activity sees, and answer() presses a dialog button and reads its
 * message. Two more tests check that a wait ended by the activity shows no dialog and that a
 * question built without a callback still starts the reminder.
 */
package com.dradario.piano;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.dradario.app.CommandParams;
import com.dradario.host.GameInput;
import com.dradario.host.PianoStart;
import com.dradario.host.ServerRule;
import com.dradario.piano.ui.keyboard.KeyboardPanel;
import com.dradario.piano.ui.play.SettingsScreen;
import com.dradario.piano.unlock.RemindService;
import com.dradario.piano.unlock.UnlockDialog;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A locked instrument's tap: the question, the reminder, the rewarded video and the unlock. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = PianoStart.QUALIFIERS)
public class UnlockByVideoTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    /** Answers the latest dialog with the given button; returns its message. */
    private static String answer(int button) {
        // Takes the newest dialog Robolectric has recorded, so it must be called after the dialog
        // is shown.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        // Runs the main looper so the button's handler and whatever it posts finish before the
        // message is read.
        ShadowLooper.idleMainLooper();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Taps the harp (the carousel's middle); with a video offered, returns the video's intent. */
    private static Intent tapHarp(GoogleFreeActivity activity, boolean offered) {
        // With no offer the stub has no video, so the wait below runs out.
        if (offered) {
            com.fyber.requesters.RewardedVideoRequester.offer(new Intent("rewarded video"));
        }
        // Screen point 568, 440 is where the carousel's middle item sits in this layout.
        GameInput.tapAt(activity, 568, 440);
        // The condition is never true, so this just runs the app for 500, or for 7500 so the video
        // wait can time out when nothing is offered.
        PianoStart.drive(activity, () -> false, offered ? 500 : 7500);
        ShadowActivity.IntentForResult started; // promos may have started their own activities
        // Skips any other launched-for-result activities until the one with request code 667, the
        // video.
        while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (started.requestCode == 667) {
                return started.intent;
            }
        }
        return null;
    }

    private static void view(ActivityController<GoogleFreeActivity> run, Intent video, String status) {
        // Pausing first and resuming after mirrors a real return from the video's activity, so the
        // result arrives as it would on a device.
        run.pause();
        // ENGAGEMENT_STATUS carries the view's outcome, such as "CLOSE_ABORTED" or
        // "CLOSE_FINISHED".
        shadowOf(run.get()).receiveResult(video, Activity.RESULT_OK, new Intent().putExtra("ENGAGEMENT_STATUS", status));
        run.resume();
        // Waits until the game has settled on the settings screen again.
        PianoStart.settle(run.get(), SettingsScreen.class);
    }

    @Test
    public void aLockedInstrumentUnlocksOnlyAfterAFinishedView() {
        ActivityController<GoogleFreeActivity> run = PianoSettingsTest.start(true);
        GoogleFreeActivity activity = run.get();
        PianoSettings settings = activity.getGame().getSettings();
        GameInput.openSettings(activity);
        // Three swipes bring the harp to the carousel's middle.
        for (int i = 0; i < 3; i++) {
            GameInput.swipe(activity);
        }
        assertFalse(settings.isInstrumentUnlocked("harp"));
        // Asked once; "not now" starts the reminder, whose notification opens the app.
        GameInput.tapAt(activity, 568, 440);
        PianoStart.drive(activity, () -> false, 300);
        // The negative button is "not now".
        assertEquals("Watch a short video to unlock it?", answer(DialogInterface.BUTTON_NEGATIVE));
        Intent reminder = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(RemindService.class.getName(), reminder.getComponent().getClassName());
        // Robolectric only records the service start, so the test builds and starts the service
        // itself to get its notification.
        Robolectric.buildService(RemindService.class, reminder).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(GoogleFreeActivity.class.getName(), opens.getComponent().getClassName());
        // The reminder's intent opens the activity with VIDEO_REMINDER set to true.
        assertTrue(opens.getBooleanExtra("VIDEO_REMINDER", false));

        // No video within the wait: not available, still locked.
        assertNull(tapHarp(activity, false));
        // With no video the wait ends in this message, and the harp stays locked.
        assertEquals("The video is not available now. Try again later.", answer(DialogInterface.BUTTON_POSITIVE));
        // A skipped view: still locked.
        view(run, tapHarp(activity, true), "CLOSE_ABORTED");
        assertFalse(settings.isInstrumentUnlocked("harp"));
        // A skipped view logs no unlock event.
        assertEquals(0, PianoSettingsTest.logged("unlock_for_video"));

        view(run, tapHarp(activity, true), "CLOSE_FINISHED");
        assertTrue(settings.isInstrumentUnlocked("harp"));
        // The finished view logs exactly one event, carrying the session and the instrument's
        // name.
        assertEquals(1, PianoSettingsTest.logged("unlock_for_video {session=1, name=harp}"));
        assertTrue(activity.getGame().getScreen() instanceof SettingsScreen);
        KeyboardPanel panel = GameInput.find(activity, KeyboardPanel.class);
        // The carousel's item shows the new state without reopening the screen.
        assertTrue(((KeyboardPanel.KeyItem) panel.getCurrentItem()).isUnlocked());
    }

    /** A video wait still running when the activity ends shows nothing on the ended activity. */
    @Test
    public void aVideoWaitEndsWithTheActivity() throws Exception {
        ActivityController<GoogleFreeActivity> run = PianoSettingsTest.start(true);
        GoogleFreeActivity activity = run.get();
        // Disabling the question makes command 142 go straight to the video wait.
        activity.getGame().getSettings().disableUnlockVideoDialog();
        activity.dispatchCommand(142, new CommandParams().with("harp"));
        // The wait runs on the activity's loading thread, kept here before the activity ends.
        Thread wait = activity.loadingThread;
        run.pause().stop().destroy();
        // Joining makes sure the wait has ended, and idling the looper runs anything it posted,
        // before the check.
        wait.join();
        ShadowLooper.idleMainLooper();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** A question without a callback: "not now" starts the reminder. */
    @Test
    public void notNowWithoutACallbackStartsTheReminder() {
        GoogleFreeActivity activity = PianoSettingsTest.start(true).get();
        // A null callback is allowed; "not now" must still start the reminder without one.
        UnlockDialog unlocks = new UnlockDialog(activity, activity.getGame().getSettings(), null);
        unlocks.updateUnlock(UnlockDialog.UnlockType.FUN, "Oh Susanna");
        // Runs the looper so the question dialog is shown before it is answered.
        ShadowLooper.idleMainLooper();
        answer(DialogInterface.BUTTON_NEGATIVE);
        Intent reminder = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(RemindService.class.getName(), reminder.getComponent().getClassName());
    }
}
