/*
 * Adapts ToggleImage state changes into PlayScreen.onPedalChanged, which turns sustain on or off
 * in the touch listener.
 */
package com.dradario.piano.ui.play;

import com.dradario.e.a.widget.ToggleImage;

/**
 * Forwards each toggle state change, with the new state, to PlayScreen.onPedalChanged.
 */
final class PedalHandler implements ToggleImage.StateListener {

    private PedalHandler(PlayScreen screen)  {
        this.screen = screen;
    }

    public static ToggleImage.StateListener create(PlayScreen screen) {
        return new PedalHandler(screen);
    }

    @Override
    public final void onStateChanged(ToggleImage toggle, boolean state) {
        // state true means the pedal is down, so sustain is on.
        screen.onPedalChanged(toggle, state);
    }

    private final PlayScreen screen;
}
