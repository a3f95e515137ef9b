/*
 * Adapts ToggleImage clicks into calls on PlayScreen.onMagicClicked, passing the clicked toggle so
 * the screen can read or change its state.
 */
package com.dradario.piano.ui.play;

import com.dradario.e.a.widget.ToggleImage;

/**
 * Routes toggle clicks to PlayScreen.onMagicClicked, unlike RecordsClickHandler, which calls
 * onRecordsClicked.
 */
final class MagicClickHandler implements ToggleImage.ClickListener {

    private MagicClickHandler(PlayScreen screen)  {
        this.screen = screen;
    }

    public static ToggleImage.ClickListener create(PlayScreen screen) {
        return new MagicClickHandler(screen);
    }

    @Override
    public final void onClick(ToggleImage toggle) {
        screen.onMagicClicked(toggle);
    }

    private final PlayScreen screen;
}
