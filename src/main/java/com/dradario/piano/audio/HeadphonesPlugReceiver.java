/*
 * Broadcast receiver that watches headset-plug intents and, on a plug-in, posts a shared runnable
 * to the Gdx thread. onHeadphonesPlugged logs a "Headphones" analytics event. Unplugs and other
 * states cause no action.
 */
package com.dradario.piano.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.badlogic.gdx.Gdx;
import com.dradario.analytics.AnalyticsBuilder;
import com.dradario.piano.PianoGame;

public class HeadphonesPlugReceiver extends BroadcastReceiver {
    private final PianoGame game;

    public HeadphonesPlugReceiver(PianoGame game) {
        this.game = game;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
            // The "state" extra is 0 for unplugged and 1 for plugged; -1, used when the extra is
            // absent, matches no case and does nothing.
            int state = intent.getIntExtra("state", -1);
            switch (state) {
                case 0:
                    // headset is unplugged
                    break;
                case 1:
                    // headset is plugged
                    Gdx.app.postRunnable(HeadphonesPluggedRunnable.getInstance());
                    break;
            }
        }
    }

    /**
     * Logs the event through the shared tracker from AnalyticsBuilder.
     */
    static void onHeadphonesPlugged() {
        AnalyticsBuilder.get().logEvent("Headphones");
    }
}
