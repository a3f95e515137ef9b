/*
 * Forwards each click from a toggle image to PlayScreen.onRecordsClicked, together with the toggle
 * that was clicked.
 */
package com.dradario.piano.ui.play;

import com.dradario.e.a.widget.ToggleImage;

/**
 * Routes toggle clicks to PlayScreen.onRecordsClicked, so the screen needs no anonymous listener.
 */
final class RecordsClickHandler implements ToggleImage.ClickListener {

    private RecordsClickHandler(PlayScreen screen)  {
        this.screen = screen;
    }

    public static ToggleImage.ClickListener create(PlayScreen screen) {
        return new RecordsClickHandler(screen);
    }

    @Override
    public final void onClick(ToggleImage toggle) {
        // Only the toggle travels. Any other state comes from the screen.
        screen.onRecordsClicked(toggle);
    }

    private final PlayScreen screen;
}
