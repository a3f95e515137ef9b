package com.dradario.piano.ui.play;

import com.dradario.piano.audio.SoundRecordingEngine;
import com.dradario.piano.ui.header.slider.ToggleItem;

/**
 * Holds every argument for PlayScreen.initToggleItem, so the toggle item can be set up later on
 * whichever thread runs this. The arguments are passed unchanged.
 */
final class ToggleItemTask implements Runnable {

    private ToggleItemTask(PlayScreen screen, SoundRecordingEngine audioPlayer, String languageKey, String bundleName, ToggleItem.ToggleItemConfig config)  {
        this.screen = screen;
        this.audioPlayer = audioPlayer;
        this.languageKey = languageKey;
        this.bundleName = bundleName;
        this.config = config;
    }

    public static Runnable create(PlayScreen screen, SoundRecordingEngine audioPlayer, String languageKey, String bundleName, ToggleItem.ToggleItemConfig config) {
        return new ToggleItemTask(screen, audioPlayer, languageKey, bundleName, config);
    }

    @Override
    public final void run() {
        screen.initToggleItem(audioPlayer, languageKey, bundleName, config);
    }

    private final PlayScreen screen;
    private final SoundRecordingEngine audioPlayer;
    private final String languageKey;
    private final String bundleName;
    private final ToggleItem.ToggleItemConfig config;
}
