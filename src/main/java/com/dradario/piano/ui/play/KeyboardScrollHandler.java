/*
 * Adapts the VolumeListener interface of the first keyboard so that its float value becomes a
 * scroll position on the play screen.
 */
package com.dradario.piano.ui.play;

import com.dradario.piano.events.NoteCallback;

/**
 * Passes each scroll position of the first keyboard (NoteCallback.VolumeListener) to
 * PlayScreen.onKeyboardScrolled unchanged.
 */
final class KeyboardScrollHandler implements NoteCallback.VolumeListener {

    private KeyboardScrollHandler(PlayScreen screen)  {
        this.screen = screen;
    }

    public static NoteCallback.VolumeListener create(PlayScreen screen) {
        return new KeyboardScrollHandler(screen);
    }

    @Override
    public final void onVolumeChanged(float x) {
        // x is the first keyboard's scroll position; PlayScreen uses it to place the effects
        // keyboard above it.
        screen.onKeyboardScrolled(x);
    }

    private final PlayScreen screen;
}
