package com.dradario.piano.ui.play;

import com.dradario.metronome.BeatScheduler;

/**
 * On each metronome beat, asks PlayScreen to advance its progress bar.
 */
final class BeatCallback implements BeatScheduler.BeatListener {

    private BeatCallback(PlayScreen screen)  {
        this.screen = screen;
    }

    public static BeatScheduler.BeatListener create(PlayScreen screen) {
        return new BeatCallback(screen);
    }

    @Override
    public final void onBeat() {
        screen.advanceProgress();
    }

    private final PlayScreen screen;
}
