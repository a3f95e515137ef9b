package com.dradario.piano.ui.play;

import com.dradario.e.a.widget.ToggleImage;

/**
 * Forwards each toggle state change, with the new state, to PlayScreen.onToggleStateChanged.
 */
final class ToggleStateHandler implements ToggleImage.StateListener {

    private ToggleStateHandler(PlayScreen screen)  {
        this.screen = screen;
    }

    public static ToggleImage.StateListener create(PlayScreen screen) {
        return new ToggleStateHandler(screen);
    }

    @Override
    public final void onStateChanged(ToggleImage toggle, boolean state) {
        screen.onToggleStateChanged(toggle, state);
    }

    private final PlayScreen screen;
}
