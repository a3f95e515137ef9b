package com.dradario.piano.ui.play;

import com.dradario.piano.events.NoteCallback;

/**
 * Passes each volume change from NoteCallback to PlayScreen.onToggleVolumeChanged unchanged.
 */
final class VolumeHandler implements NoteCallback.VolumeListener {

    private VolumeHandler(PlayScreen screen)  {
        this.screen = screen;
    }

    public static NoteCallback.VolumeListener create(PlayScreen screen) {
        return new VolumeHandler(screen);
    }

    @Override
    public final void onVolumeChanged(float progress) {
        screen.onToggleVolumeChanged(progress);
    }

    private final PlayScreen screen;
}
