/*
 * Checks how events reach the promo controller and how app and activity state are observed. Until
 * the app's init result emits, a loaded config shows nothing; after it emits, the launch event and
 * an event logged through AnalyticsBuilder each show a promo. The launcher test runs the real
 * start screen through PianoStart until a promo impression is logged. The last test drives
 * AppStateObservable with memory trims and screen broadcasts, and checks that an unsubscribed
 * ActivityObservable records nothing.
 */
package com.dradario.custoppromos;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Intent;

import com.dradario.analytics.AnalyticsBuilder;
import com.dradario.custoppromos.promos.promo.BasePromo;
import com.dradario.custoppromos.promos.promo.CustomActionPromo;
import com.dradario.custoppromos.rxbinding.ActivityObservable;
import com.dradario.custoppromos.rxbinding.ActivityState;
import com.dradario.custoppromos.rxbinding.AppStateObservable;
import com.dradario.host.PianoStart;
import com.dradario.piano.GoogleFreeActivity;
import com.dradario.piano.promo.PromoLogger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Events reach the controller once the app's latch opens; the first promo whose handlers pass shows. */
public class PromoEventsTest extends AppTest {

    @Test
    public void theLaunchAndAnalyticsEventsShowTheFirstPassingPromoOnceTheLatchOpens() throws Exception {
        // Both 'first' and 'second' pass on the first launch, but only 'first', listed earlier,
        // shows; 'later' needs the second launch, and 'played' answers song_played.
        server.serve(config(promo("later", "custom_action", "", on("onLaunch", 2, "Equal")),
                promo("first", "custom_action", ",'action':'open_settings'", on("onLaunch", 1, "Equal")),
                promo("second", "custom_action", "", on("onLaunch", 1, "Equal")),
                promo("played", "custom_action", "", on("song_played", 1, "Equal"))));
        Robolectric.buildActivity(Host.class).setup();
        List<String> actions = new ArrayList<>();
        // Records each shown promo's custom action, so the action from the first promo's fields
        // can be checked.
        helper().setActionListener(new BasePromo.PromoActionListener() {
            @Override
            public void onEvent(BasePromo.EventDetails event, BasePromo.PromoDetails promo) {
                actions.add(((CustomActionPromo.CustomActionDetails) promo).getAction());
            }
        });
        // The config is loaded but the latch is still closed; 300 ms of idling with no tag shows
        // that no launch promo shows yet.
        await(helper().getInitializeObservable());
        idle(300, () -> false);
        assertEquals(List.of(), promoTags());

        // Opening the latch lets the pending launch event reach the controller.
        app().getInitResult().onNext(null);
        idle(5000, () -> !promoTags().isEmpty());
        // An event logged through the analytics builder reaches the controller as a promo event.
        AnalyticsBuilder.get().logEvent("song_played");
        idle(5000, () -> promoTags().size() > 1);
        assertEquals(List.of("promo_impression first", "promo_impression played"), promoTags());
        assertEquals("open_settings", actions.get(0));
    }

    @Test
    @Config(qualifiers = PianoStart.QUALIFIERS)
    public void theLauncherOpensTheLatchWhenItsPreloaderEndsAndTheServedLaunchPromoShows() throws Exception {
        GoogleFreeActivity activity = PianoStart.start();
        // Runs the launcher for up to 30 seconds, ending once the first promo tag is logged.
        PianoStart.drive(activity, () -> !promoTags().isEmpty(), 30000);
        assertEquals(List.of("promo_impression graphics"), promoTags());
    }

    @Test
    public void anAppHiddenBehindAnotherStaysInBackgroundAtScreenOnAndAnActivityStreamEndsAtUnsubscribe() throws Exception {
        List<AppState> states = new ArrayList<>();
        AppStateObservable.ownImpl(app(), new PromoLogger()).subscribe(states::add);
        Robolectric.buildActivity(Activity.class).setup();
        // With one activity started the app is in the foreground; hiding its UI sends it to the
        // background.
        app().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Screen off and on again do not bring the hidden app back to the foreground, so the list
        // stays FOREGROUND then BACKGROUND.
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle(0, () -> true);
        assertEquals(List.of(AppState.FOREGROUND, AppState.BACKGROUND), states);

        List<ActivityState> activities = new ArrayList<>();
        // The subscription is dropped at once, so the activity started afterwards must add
        // nothing.
        ActivityObservable.create(app(), new PromoLogger()).subscribe(activities::add).unsubscribe();
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals(List.of(), activities);
    }
}
