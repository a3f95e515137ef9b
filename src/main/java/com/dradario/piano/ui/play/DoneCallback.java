package com.dradario.piano.ui.play;

import com.dradario.graphics.Callback;

/**
 * Forwards the Callback call to PlayScreen.onManagerDone. Instances come only from create.
 */
final class DoneCallback implements Callback {

    private DoneCallback(PlayScreen screen)  {
        this.screen = screen;
    }

    public static Callback create(PlayScreen screen) {
        return new DoneCallback(screen);
    }

    @Override
    public final void call() {
        screen.onManagerDone();
    }
    
    private final PlayScreen screen;
}
