/*
 * Host stand-in, not the app's code: the ads scene of the start. The game asked for the banner when
 * it was created (command 100) and the ad network had none; from now on it has one (the host's
 * part), the banner is asked for again as the game does, loads and shows over the play screen. Then
 * headphones are plugged in, which the app logs as an analytics event (Flurry, remote log, promos).
 */
package com.dradario.host;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;

import com.dradario.custoppromos.promos.counter.PreferencesCounterFactory;
import com.dradario.piano.GoogleFreeActivity;
import com.google.android.gms.ads.AdView;

public final class AdsScene implements Scene {

    @Override
    public void play(GoogleFreeActivity activity) {
        AdView.setAdAvailable(true);
        activity.dispatchCommand(100, null);
        AdView banner = GameInput.find(activity.getRootView(), AdView.class);
        PianoStart.drive(activity, () -> banner.isShown() && banner.getHeight() > 0, 3000);
        System.out.println("[ads] banner shown: " + banner.isShown() + ", height " + banner.getHeight());

        SharedPreferences counters = PreferencesCounterFactory.getSharedPreferences(activity);
        int before = counters.getInt("event_counter_Headphones", 0);
        activity.sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 1));
        PianoStart.drive(activity, () -> counters.getInt("event_counter_Headphones", 0) > before, 2000);
        System.out.println("[ads] promo event count of Headphones: " + before + " -> "
                + counters.getInt("event_counter_Headphones", 0));
    }
}
