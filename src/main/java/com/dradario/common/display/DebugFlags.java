/*
 * Static flag that gates debug logging.
 */
package com.dradario.common.display;

import com.badlogic.gdx.Gdx;

/**
 * Debug switch of the game code: log writes only while it is enabled.
 */
public final class DebugFlags {

    public static boolean enabled;

    public static void log(String message) {
        // Gdx.app is null before the libGDX application starts, so logging is skipped until then.
        if (enabled && Gdx.app != null) {
            Gdx.app.log("Debug", message);
        }
    }

}
