package com.dradario.piano.ui.play;

import com.dradario.e.a.widget.ToggleImage;

/**
 * Routes toggle clicks to PlayScreen.onToggleIsOn, unlike ToggleClickHandler, which calls
 * onToggleClicked.
 */
final class ToggleOnClickHandler implements ToggleImage.ClickListener {

    private ToggleOnClickHandler(PlayScreen screen)  {
        this.screen = screen;
    }

    public static ToggleImage.ClickListener create(PlayScreen screen) {
        return new ToggleOnClickHandler(screen);
    }

    @Override
    public final void onClick(ToggleImage toggle) {
        screen.onToggleIsOn(toggle);
    }

    private final PlayScreen screen;
}
