/*
 * Defers PlayScreen.initRecordPanel by packing its four arguments and the screen into a Runnable.
 * Whoever schedules the Runnable decides when the panel is built and on which thread.
 */
package com.dradario.piano.ui.play;

import com.dradario.piano.audio.SoundRecordingEngine;
import com.dradario.piano.ui.header.slider.ToggleItem;

/**
 * Holds every argument for PlayScreen.initRecordPanel, so the record panel can be set up later on
 * whichever thread runs this. The arguments are passed unchanged.
 */
final class RecordPanelTask implements Runnable {

    private RecordPanelTask(PlayScreen screen, SoundRecordingEngine audioPlayer, String titleKey, String headerRegion, ToggleItem.ToggleItemConfig config)  {
        this.screen = screen;
        this.audioPlayer = audioPlayer;
        this.titleKey = titleKey;
        this.headerRegion = headerRegion;
        this.config = config;
    }

    /**
     * This is the only way to build the task. The arguments are stored as given and not validated,
     * so any null reaches initRecordPanel when the task runs.
     */
    public static Runnable create(PlayScreen screen, SoundRecordingEngine audioPlayer, String titleKey, String headerRegion, ToggleItem.ToggleItemConfig config) {
        return new RecordPanelTask(screen, audioPlayer, titleKey, headerRegion, config);
    }

    @Override
    public final void run() {
        // The task can be run more than once, and every run repeats the same initRecordPanel call
        // with the same captured arguments.
        screen.initRecordPanel(audioPlayer, titleKey, headerRegion, config);
    }

    private final PlayScreen screen;
    private final SoundRecordingEngine audioPlayer;
    private final String titleKey;
    private final String headerRegion;
    private final ToggleItem.ToggleItemConfig config;
}
