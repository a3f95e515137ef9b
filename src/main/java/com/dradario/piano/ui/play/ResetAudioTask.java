/*
 * Wraps a PlayScreen so its audio reset can be handed off and run later as a Runnable.
 */
package com.dradario.piano.ui.play;

final class ResetAudioTask implements Runnable {

    private ResetAudioTask(PlayScreen screen)  {
        this.screen = screen;
    }

    public static Runnable create(PlayScreen screen) {
        return new ResetAudioTask(screen);
    }

    @Override
    public final void run() {
        screen.resetAudioSystem();
    }

    private final PlayScreen screen;
}
