/*
 * Turns a toggle click into a call to PlayScreen.onRecordClicked. The engine and the initializable
 * are fixed when create builds the listener, and the clicked toggle is added on each click.
 */
package com.dradario.piano.ui.play;

import com.dradario.app.Initializable;
import com.dradario.e.a.widget.ToggleImage;
import com.dradario.piano.audio.SoundRecordingEngine;

/**
 * Captures the audio player and initializable at creation, so every click passes these same
 * instances, together with the clicked toggle, to PlayScreen.onRecordClicked.
 */
final class RecordClickHandler implements ToggleImage.ClickListener {

    private RecordClickHandler(PlayScreen screen, SoundRecordingEngine audioPlayer, Initializable initializable)  {
        this.screen = screen;
        this.audioPlayer = audioPlayer;
        this.initializable = initializable;
    }

    /**
     * Each call returns a new listener. Listeners made by separate calls share no captured state,
     * even when given the same screen.
     */
    public static ToggleImage.ClickListener create(PlayScreen screen, SoundRecordingEngine audioPlayer, Initializable initializable) {
        return new RecordClickHandler(screen, audioPlayer, initializable);
    }

    @Override
    public final void onClick(ToggleImage toggle) {
        // The references are passed as stored and never checked, so a null given to create reaches
        // the screen on every click.
        screen.onRecordClicked(audioPlayer, initializable, toggle);
    }

    private final PlayScreen screen;
    private final SoundRecordingEngine audioPlayer;
    private final Initializable initializable;
}
