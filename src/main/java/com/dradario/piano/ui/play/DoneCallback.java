package com.dradario.piano.ui.play;

import com.dradario.callback.Callback2;

/**
 * Forwards the Callback2 completion to PlayScreen.onManagerDone. Instances come only from create.
 */
final class DoneCallback implements Callback2 {

    private DoneCallback(PlayScreen screen)  {
        this.screen = screen;
    }

    public static Callback2 create(PlayScreen screen) {
        return new DoneCallback(screen);
    }

    @Override
    public final void onDone() {
        screen.onManagerDone();
    }
    
    private final PlayScreen screen;
}
