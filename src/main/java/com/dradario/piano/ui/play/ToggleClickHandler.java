package com.dradario.piano.ui.play;

import com.dradario.e.a.widget.ToggleImage;

/**
 * Routes toggle clicks to PlayScreen.onToggleClicked, so the screen needs no anonymous listener.
 */
final class ToggleClickHandler implements ToggleImage.ClickListener {

    private ToggleClickHandler(PlayScreen screen)  {
        this.screen = screen;
    }

    public static ToggleImage.ClickListener create(PlayScreen screen) {
        return new ToggleClickHandler(screen);
    }

    @Override
    public final void onClick(ToggleImage toggle) {
        screen.onToggleClicked(toggle);
    }

    private final PlayScreen screen;
}
