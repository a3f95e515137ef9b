/*
 * Turns the no-argument Callback that PlayScreen hands to PianoGame.execute into a call on that
 * screen's onOrientationChanged.
 */
package com.dradario.piano.ui.play;

import com.dradario.graphics.Callback;

/**
 * Forwards the Callback call to PlayScreen.onOrientationChanged. Instances come only from create.
 */
final class OrientationCallback implements Callback {

    private OrientationCallback(PlayScreen screen)  {
        this.screen = screen;
    }

    public static Callback create(PlayScreen screen) {
        return new OrientationCallback(screen);
    }

    @Override
    public final void call() {
        // Releases all held keys on the next frame through scheduleKeyRelease.
        screen.onOrientationChanged();
    }
    
    private final PlayScreen screen;
}
