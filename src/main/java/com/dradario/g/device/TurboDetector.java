/*
 * Reads the device name from the global system settings.
 */
package com.dradario.g.device;

import android.content.Context;
import android.provider.Settings;

import java.util.Locale;

public final class TurboDetector {

    /**
     * Ads are turned off on a "turbo" device: one whose name, as set in the system settings,
     * contains "turbo".
     */
    public static boolean isTurboActivated(Context context) {
        String deviceName = Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
        // Lower-casing with Locale.ROOT keeps the match independent of the user's locale; a
        // missing setting gives false.
        return deviceName != null && deviceName.toLowerCase(Locale.ROOT).contains("turbo");
    }

}
