/*
 * Builds the piano play screen and routes its input. setupStage lays out the keyboards, header,
 * panels, popup and countdown in a 1136x640 virtual space and wires the small handler classes back
 * to this screen's package-private methods. Modes run through the field mode: stopMode always
 * resets to free play first, startFunMode replays blocks on key presses through ReplayController,
 * and startLearningMode counts down, then starts playback whose beat tasks become falling tiles.
 * The progress panel is shared by both modes and is reset by showProgress and hidden by stopMode.
 * Platform commands are sent by number through game.platform.dispatchCommand.
 */
package com.dradario.piano.ui.play;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.dradario.app.CommandParams;
import com.dradario.app.Initializable;
import com.dradario.asset.ResourceLoader;
import com.dradario.asset.font.BitmapFontLoader;
import com.dradario.asset.managed.ManagedAssetLoader;
import com.dradario.common.asset.managed.AtlasLoader;
import com.dradario.common.display.ScaledViewport;
import com.dradario.e.a.widget.ShadedLabel;
import com.dradario.e.a.widget.ToggleImage;
import com.dradario.metronome.BeatScheduler;
import com.dradario.piano.PianoGame;
import com.dradario.piano.audio.ExportCallback;
import com.dradario.piano.audio.NoteBlocks;
import com.dradario.piano.audio.ReplayController;
import com.dradario.piano.audio.SoundRecordingEngine;
import com.dradario.piano.events.KeyboardView;
import com.dradario.piano.events.Note;
import com.dradario.piano.events.NoteCallback;
import com.dradario.piano.input.PianoTouchListener;
import com.dradario.piano.keyboard.input.MagicController;
import com.dradario.piano.library.RecordManager;
import com.dradario.piano.library.SongCategory;
import com.dradario.piano.model.Instrument;
import com.dradario.piano.model.MidiRecord;
import com.dradario.piano.model.Song;
import com.dradario.piano.particles.ParticleEffectLoader;
import com.dradario.piano.ui.header.HintBanner;
import com.dradario.piano.ui.header.KeyFlashImage;
import com.dradario.piano.ui.header.KeyPressController;
import com.dradario.piano.ui.header.KeyboardContainer;
import com.dradario.piano.ui.header.LabeledButton;
import com.dradario.piano.ui.header.PopupFrame;
import com.dradario.piano.ui.header.ProgressPanel;
import com.dradario.piano.ui.header.ZoomableKeyboard;
import com.dradario.piano.ui.header.slider.LetterScroller;
import com.dradario.piano.ui.header.slider.ScrollItem;
import com.dradario.piano.ui.header.slider.SlideItem;
import com.dradario.piano.ui.header.slider.ToggleItem;
import com.dradario.piano.ui.songs.BaseSongListener;
import com.dradario.piano.ui.songs.RenamePresenter;

/**
 * The play screen: one or two keyboards (as settings say) under a header of mini-maps with zoom
 * and the sustain pedal, the effects keyboard above a single keyboard, the right-edge panels
 * (record, records list, magic modes, share; chord roots), the settings button, and the fun
 * ("magic keys") and learning ("magic tiles") modes.
 */
public final class PlayScreen extends BaseScreen<ScaledViewport, Void> {

    /**
     * 1136/640 is 1.775, the same ratio that setupStage divides the device aspect by.
     */
    private static final float WIDTH = 1136f;
    private static final float HEIGHT = 640f;

    /**
     * Field initializers run after the BaseScreen constructor returns, so game is read only once
     * that constructor has run.
     */
    private final SoundRecordingEngine audioPlayer = game.getAudioPlayer();
    private final Instrument instrument = game.getInstrumentRepository().getCurrent();
    /**
     * Shares audioPlayer with the touch listener, so fun-mode replay and live key presses play
     * through the same engine.
     */
    private final ReplayController replayController = new ReplayController(audioPlayer);

    /**
     * The loaders below are filled in by createLoadables, and setupStage reads their assets
     * afterwards.
     */
    private BitmapFontLoader font;
    private ParticleEffectLoader ambientEffect;
    private ManagedAssetLoader<Sound> countdownSound;

    private PianoTouchListener touchListener;
    /**
     * Always two slots; with one keyboard the second stays null, which pause checks for.
     */
    private NoteCallback[] keyboards;
    private KeyPressController keyPress;
    private KeyboardView keyboardView;
    private MagicController magicController;
    private HintBanner hintBanner;
    private ProgressPanel progressPanel;
    private PopupFrame popup;
    private KeyFlashImage countdown;
    private ToggleItem toggleItem;
    private ScrollItem scrollItem;
    private RenamePresenter renamePresenter;
    /**
     * Kept so that setTopOffset can be called before the panels exist; they read it when built.
     */
    private int topOffset;
    private boolean recordsShown;

    /** The running mode, null in free play. */
    private SongCategory mode;
    /**
     * Held between startLearningMode and beginPractice, because the countdown finishes before
     * playback starts.
     */
    private MidiRecord learningRecord;
    /**
     * Non-null only while learning playback runs; stopMode uses it to decide whether to stop
     * playback.
     */
    private BeatScheduler beatScheduler;

    public PlayScreen(PianoGame game) {
        super(game, new ScaledViewport(WIDTH, HEIGHT), false);
        PianoGame.execute(OrientationCallback.create(this));
    }

    @Override
    protected ResourceLoader[] createLoadables() {
        // mainLoader belongs to the superclass; setupStage and createToggle read their regions
        // from it.
        mainLoader = new AtlasLoader(game.assets, "play/play");
        font = new BitmapFontLoader("trebuchet_32_df");
        ambientEffect = new ParticleEffectLoader(ResourceLoader.graphicsPath + "particles/ambient.p",
                ResourceLoader.graphicsPath + "particles");
        countdownSound = new ManagedAssetLoader<Sound>(game.assets,
                ResourceLoader.soundPath + "countdown" + ResourceLoader.oggExtension, Sound.class);
        return new ResourceLoader[]{mainLoader, font, ambientEffect, countdownSound};
    }

    @Override
    protected void setupStage(Stage stage) {
        super.setupStage(stage);
        AtlasLoader atlas = mainLoader;
        BitmapFont bitmapFont = font.getFont();
        // Longer side over shorter side, relative to 1.775: a 1920x1080 device gives about 1.0, a
        // 2400x1080 one about 1.25. The float cast keeps the division from being integer.
        float aspect = (float) Math.max(Gdx.graphics.getWidth(), Gdx.graphics.getHeight())
                / Math.min(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()) / 1.775f;

        // The keyboards, the top one first; the effects keyboard over a single one.
        int count = settings.getKbCount();
        // Cleared first, so that with two keyboards both stay null and every later null check
        // skips the effects keyboard and the tiles.
        keyboardView = null;
        magicController = null;
        touchListener = new PianoTouchListener(audioPlayer, replayController, instrument);
        keyboards = new NoteCallback[2];
        ZoomableKeyboard[] views = new ZoomableKeyboard[2];
        ZoomableKeyboard.KeyboardSkin skin = new ZoomableKeyboard.KeyboardSkin();
        skin.leftRegion = atlas.getRegion("minimap_left");
        skin.middleRegion = atlas.getRegion("minimap_octave");
        skin.rightRegion = atlas.getRegion("minimap_end");
        skin.thumbDrawable = new TextureRegionDrawable(atlas.getRegion("minimap_thumb"));
        skin.leftButtonDrawable = new TextureRegionDrawable(atlas.getRegion("btn_zoom_in"));
        skin.rightButtonDrawable = new TextureRegionDrawable(atlas.getRegion("btn_zoom_out"));
        for (int i = 0; i < count; i++) {
            // Only the first keyboard gets a scroll handler, so only its scrolling moves the
            // effects keyboard.
            NoteCallback keyboard = new NoteCallback(this, atlas.getAsset(), instrument, settings.isNeedKbSignature(),
                    settings.getKbSignatureLocale(), i == 0 ? KeyboardScrollHandler.create(this) : null, keysCallback, bitmapFont);
            // y = height times (count-1-i): with two keyboards, keyboard 0 sits one height up and
            // keyboard 1 at 0, so the first is on top.
            keyboard.setY(keyboard.getHeight() * (count - 1 - i));
            stage.addActor(keyboard);
            touchListener.addKeyboard(keyboard);
            keyboards[i] = keyboard;
            views[i] = new ZoomableKeyboard(skin, keyboard, true, aspect);
        }
        keyPress = new KeyPressController(keyboards, views);
        // Zoom and key positions come back from the values that pause saved.
        keyPress.applyZoom(settings.getKbTopScale());
        keyPress.setPositions(settings.getTopKbKey(), settings.getBottomKbKey());
        if (count == 2) {
            // Linked both ways, so each mini-map can reach the other.
            views[0].linkTo(views[1]);
            views[1].linkTo(views[0]);
        }
        // The top edge of the upper keyboard, where the effects keyboard starts.
        float keysTop = keyboards[0].getY() + keyboards[0].getHeight();
        if (count == 1) {
            keyboardView = new KeyboardView(this, atlas.getAsset(), instrument, null, bitmapFont, false);
            keyboardView.setY(keysTop);
            stage.addActor(keyboardView);
            // Aligns the effects keyboard with the first keyboard's current scroll before any
            // scroll event arrives.
            onKeyboardScrolled(keyboards[0].getHitArea().getX());
            keyboardView.setOffset(0);
            // Built only with one keyboard, so with two the learning tiles are skipped and
            // dropTile runs each task at once.
            magicController = new MagicController(keyboardView, keyboardView);
        }

        // The header: a mini-map per keyboard, the pedal beside the first one.
        KeyboardContainer.LatchingKey pedal = new KeyboardContainer.LatchingKey(new Image(atlas.getRegion("pedal_off")),
                new Image(atlas.getRegion("pedal_on")), PedalHandler.create(this), settings.isKbSustain());
        // The pedal can only be used with instruments that support it; its starting state comes
        // from the sustain setting.
        pedal.setEnabled(instrument.pedal);
        // Stays HEIGHT only if no container is made; otherwise it ends at the last container's y,
        // which the banner hangs from.
        float headerBottom = HEIGHT;
        for (int i = 0; i < count; i++) {
            Image dim = new Image(atlas.getRegion("white_dot"));
            dim.setColor(0, 0, 0, 0.5f);
            KeyboardContainer.ImagePair frame = new KeyboardContainer.ImagePair(new Image(atlas.getRegion("minimap_frame")),
                    new Image(atlas.getRegion("minimap_frame")), dim);
            dim.setHeight(frame.getHeight());
            KeyboardContainer container = i == 0 ? new KeyboardContainer(frame, views[0], pedal)
                    : new KeyboardContainer(frame, views[1]);
            // Centred in its share of the width: with two keyboards each share is 568, so
            // container i sits at (568 - width)/2 + 568*i, flush with the top.
            container.setPosition((WIDTH / count - container.getWidth()) * 0.5f + WIDTH / count * i,
                    HEIGHT - container.getHeight());
            headerBottom = container.getY();
            stage.addActor(container);
        }

        hintBanner = new HintBanner(atlas, bitmapFont, this, !settings.isFunMode());
        hintBanner.setPosition(0, headerBottom - hintBanner.getHeight());
        // Disabled so that touches on the banner fall through to whatever lies beneath it.
        hintBanner.setTouchable(Touchable.disabled);
        stage.addActor(hintBanner);

        progressPanel = new ProgressPanel(atlas, aspect, bitmapFont);
        progressPanel.setPosition((WIDTH - progressPanel.getWidth()) * 0.5f, hintBanner.getY() - progressPanel.getHeight());
        // Hidden until a mode calls showProgress.
        progressPanel.setVisible(false);
        stage.addActor(progressPanel);

        ToggleImage settingsButton = new ToggleImage(new Image(atlas.getRegion("btn_settings")),
                new Image(atlas.getRegion("btn_settings_press")));
        settingsButton.setClickListener(SettingsClickHandler.create(this));
        // 4 units from the left and 10 below the top edge.
        settingsButton.setPosition(4, HEIGHT - settingsButton.getHeight() - 10);
        stage.addActor(settingsButton);

        // The right-edge panels; they start closed, off the screen but for their handles.
        ScrollItem.ScrollItemConfig chords = new ScrollItem.ScrollItemConfig();
        chords.body = new Image(atlas.getRegion("chords_body"));
        chords.handle = new Image(atlas.getRegion("chords_handle"));
        chords.scroller = new LetterScroller(game.getChordDatabase().getRootNames(), new Image(atlas.getRegion("scroller_thumb")),
                new ShadedLabel.ShadedLabelStyle(bitmapFont, Color.WHITE),
                new ShadedLabel.ShadedLabelStyle(bitmapFont, Color.LIGHT_GRAY));
        chords.scroller.setListener(new LetterScroller.SelectionListener() {
            @Override
            public void onSelected(String letter) {
                // Command 115 carries the chosen root letter.
                game.platform.dispatchCommand(115, new CommandParams().with(letter));
            }
        });
        scrollItem = new ScrollItem(chords);
        // x = WIDTH puts the panel's left edge at the right screen edge.
        scrollItem.setPosition(WIDTH, 0);
        scrollItem.applyOffset(topOffset);
        // This listener moves toggleItem as well, so toggleItem must exist before the chords panel
        // first slides.
        scrollItem.setListener(new SlideItem.SlideAdapter() {
            @Override
            public void onHide(boolean animated) {
                scrollItem.slideIn();
                // the record panel's handle and blink mark leave the letters free
                toggleItem.slideIn();
                // Command 112 goes out on hide and 113 on show; pause sends 113 too.
                game.platform.dispatchCommand(112, null);
            }

            @Override
            public void onShow(boolean animated) {
                scrollItem.slideOut();
                toggleItem.slideOut();
                game.platform.dispatchCommand(113, null);
            }
        });
        stage.addActor(scrollItem);

        ToggleItem.ToggleItemConfig config = new ToggleItem.ToggleItemConfig();
        config.body = new Image(atlas.getRegion("panel_body"));
        config.handle = new Image(atlas.getRegion("panel_handle"));
        config.blinkIcon = new ToggleItem.BlinkIcon(atlas.getRegion("blink_rec"), atlas.getRegion("blink_play"));
        // Each toggle uses the named region for off and the same name plus "_on" for on.
        config.topIcon = createToggle("btn_record");
        config.leftIcon = createToggle("btn_records");
        config.rightIcon = createToggle("btn_magic");
        config.bottomIcon = createToggle("btn_share");
        // Runs at once instead of being posted, so the record panel is in place before the popup
        // and countdown are added over it.
        RecordPanelTask.create(this, audioPlayer, instrument.localizedNameKey, "panel_header", config).run();

        // The magic modes popup and the learning countdown, over everything.
        LabeledButton fun = new LabeledButton(atlas, "popup_panel", new ModeClickListener(140), "ico_magic_keys",
                bitmapFont, translate("piano_main_magic_keys"), 32);
        LabeledButton learning = new LabeledButton(atlas, "popup_panel", new ModeClickListener(141), "ico_magic_tiles",
                bitmapFont, translate("piano_main_magic_tiles"), 32);
        popup = new PopupFrame(atlas, fun, learning, new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                popup.setVisible(false);
            }
        }, 1f);
        popup.setVisible(false);
        stage.addActor(popup);

        // The three frames change every second: 3, 2, 1.
        countdown = new KeyFlashImage(new Animation<TextureRegion>(1f, atlas.getRegion("countdown_3"),
                atlas.getRegion("countdown_2"), atlas.getRegion("countdown_1")), countdownSound.getAsset());
        stage.addActor(countdown);

        // Chord taps and scrolls from the platform arrive through chordListener.
        game.setSongSelectionListener(chordListener);
        game.setRecordListener(new BaseSongListener(audioPlayer, game.getRecordManager()));
        renamePresenter = new RenamePresenter(game.platform, game.getRecordManager());
        // Posted so that the audio reset runs on the render thread after this setup has finished.
        Gdx.app.postRunnable(ResetAudioTask.create(this));
        game.platform.dispatchCommand(101, null);
        game.platform.dispatchCommand(114, null);
    }

    private ToggleImage createToggle(String region) {
        return new ToggleImage(new Image(mainLoader.getRegion(region)), new Image(mainLoader.getRegion(region + "_on")));
    }

    @Override
    public void pause() {
        // The running mode stops first, so no song keeps playing while paused.
        stopMode();
        // Saves zoom and scroll so that setupStage can bring them back; the bottom position is
        // saved only when a second keyboard exists.
        settings.setKbTopScale(keyboards[0].getZoom());
        settings.setTopKbKey(keyboards[0].getHitArea().getX());
        if (keyboards[1] != null) {
            settings.setBottomKbKey(keyboards[1].getHitArea().getX());
        }
        game.platform.dispatchCommand(113, null);
        // Command 123 closes the records list, and recordsShown is reset so that the next click
        // opens it again.
        game.platform.dispatchCommand(123, null);
        recordsShown = false;
        super.pause();
    }

    /**
     * Back closes the song list if shown (command 150; the banner shows again), else asks whether
     * to quit.
     */
    @Override
    protected boolean onBackPressed() {
        if (!game.platform.dispatchCommand(150, null).asBoolean()) {
            game.platform.dispatchCommand(106, null);
        }
        // Always true, so the back event never goes past this screen.
        return true;
    }

    /** The top offset the banner takes: the right-edge panels end below it. */
    public void setTopOffset(int offset) {
        topOffset = offset;
        // Null checks allow calling this before setupStage; the panels apply the stored offset
        // when they are built.
        if (toggleItem != null) {
            toggleItem.applyOffset(offset);
        }
        if (scrollItem != null) {
            scrollItem.applyOffset(offset);
        }
    }

    public NoteCallback getKeyboard() {
        return keyboards[0];
    }

    public ParticleEffect getAmbientEffect() {
        return ambientEffect.getEffect();
    }

    // ---- modes

    /** Back to free play: a running mode stops. */
    public void stopMode() {
        // Clearing mode first makes pending dropTile posts and a pending beginPractice do nothing.
        mode = null;
        touchListener.disableReplay();
        // A scheduler exists only once learning playback has started, so a stop during the
        // countdown leaves playback alone.
        if (beatScheduler != null) {
            audioPlayer.stopPlayback();
            beatScheduler = null;
        }
        if (magicController != null) {
            magicController.clear();
        }
        // Also cancels a finishSong pulse that is still running.
        progressPanel.clearActions();
        progressPanel.setVisible(false);
    }

    /** Magic keys: each key press plays the song's next block of notes. */
    public void startFunMode(MidiRecord record) {
        stopMode();
        mode = SongCategory.FUN;
        settings.enableFunMode();
        // The listener counts each replayed event into the progress panel and ends the mode when
        // the song is done.
        replayController.loadSong(record);
        replayController.setListener(replayListener);
        int notes = 0;
        // The range is the total of notes over all blocks: blocks of 3, 1 and 2 give 6 steps.
        for (Array<com.leff.midi.event.NoteOn> block : NoteBlocks.group(record.getSong())) {
            notes += block.size;
        }
        showProgress(record, 140, notes);
        touchListener.enableReplay();
    }

    /** Magic tiles: a countdown, then the song plays with a tile falling onto each melody key. */
    public void startLearningMode(MidiRecord record) {
        stopMode();
        mode = SongCategory.LEARNING;
        learningRecord = record;
        // Total = entries in the map plus countable events in their tracks: 4 entries whose tracks
        // hold 10 countable events give 14.
        java.util.Map<com.leff.midi.event.ChannelEvent, com.leff.midi.MidiTrack> beats = BeatScheduler.buildTasks(record.getSong(), 1, 2);
        int notes = beats.size();
        for (com.leff.midi.MidiTrack beat : beats.values()) {
            for (com.leff.midi.event.MidiEvent event : beat.getEvents()) {
                if (BeatScheduler.isCountable(event)) {
                    notes++;
                }
            }
        }
        showProgress(record, 141, notes);
        // Playback waits for the countdown to end.
        countdown.setOnComplete(new Runnable() {
            @Override
            public void run() {
                beginPractice();
            }
        });
        countdown.play();
    }

    /** Starts the learning song, once the countdown is over. */
    public void beginPractice() {
        // If the mode changed or stopped during the countdown, nothing starts.
        if (mode == SongCategory.LEARNING) {
            Gdx.app.postRunnable(StartPlaybackTask.create(this, learningListener, learningRecord));
        }
    }

    void startPlayback(com.leff.midi.util.MidiEventListener listener, MidiRecord record) {
        // Each beat task is posted, so dropTile always runs on the render thread.
        beatScheduler = new BeatScheduler(new BeatScheduler.TaskSink() {
            @Override
            public void accept(final BeatScheduler.BeatTask task) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        dropTile(task);
                    }
                });
            }
        });
        beatScheduler.setListener(BeatCallback.create(this));
        audioPlayer.startPlaybackWith(beatScheduler, record, listener);
    }

    private void dropTile(final BeatScheduler.BeatTask task) {
        // Tasks still queued after stopMode are dropped without running.
        if (mode != SongCategory.LEARNING) {
            return;
        }
        // Maps the MIDI note to an index on the effects keyboard: with startIndex 20, note 60
        // gives 39.
        int position = task.note.getNoteValue() - instrument.startIndex - 1;
        // Notes outside the keyboard, or no effects keyboard, make the task run at once; otherwise
        // it runs when the tile lands.
        if (magicController != null && position >= 0 && position < keyboardView.getNotes().size) {
            magicController.addTile(position, new Runnable() {
                @Override
                public void run() {
                    task.run();
                }
            });
        } else {
            task.run();
        }
    }

    void advanceProgress() {
        progressPanel.setProgress(progressPanel.getProgress() + 1);
    }

    private void showProgress(MidiRecord record, int songListCommand, int notes) {
        progressPanel.setTitle(record.getTitle());
        // Range and progress reset for every new song.
        progressPanel.setRange(notes);
        progressPanel.setProgress(0);
        progressPanel.setListener(SongListButtonListener.create(this, songListCommand));
        // Alpha and scale are restored because finishSong leaves the panel faded and may have been
        // cut off while scaled.
        progressPanel.getColor().a = 1f;
        progressPanel.setScale(1f);
        progressPanel.setVisible(true);
    }

    /** The song-list button of the progress panel reopens the list of the mode (command 140 or 141). */
    static void openSongList(PlayScreen screen, int command) {
        screen.game.platform.dispatchCommand(command, null);
    }

    /** The song is over: the progress bar fills and pulses, then free play resumes. */
    static void finishSong(PlayScreen screen, float duration, float delay, float scale, float alpha) {
        ProgressPanel panel = screen.progressPanel;
        // Fills the bar first, whatever the count had reached.
        panel.fillProgress();
        // Centring the origin makes the scale pulse grow from the middle.
        panel.setOrigin(Align.center);
        panel.addAction(Actions.sequence(Actions.delay(delay), Actions.scaleTo(scale, scale, duration),
                Actions.parallel(Actions.scaleTo(1f, 1f, duration), Actions.alpha(alpha, duration)),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // Ending the pulse returns to free play and hides the panel.
                        screen.stopMode();
                    }
                })));
    }

    private final ReplayController.ReplayListener replayListener = new ReplayController.ReplayListener() {
        @Override
        public void onEventPlayed() {
            progressPanel.setProgress(progressPanel.getProgress() + 1);
        }

        @Override
        public void onFinished() {
            // Replay stops at once, so key presses made during the pulse no longer advance the
            // song.
            touchListener.disableReplay();
            Gdx.app.postRunnable(FinishSongTask.create(PlayScreen.this, 0.5f, 0.15f, 1.2f, 0.3f));
        }
    };

    private final com.leff.midi.util.MidiEventListener learningListener = new com.leff.midi.util.MidiEventListener() {
        @Override
        public void onStart(boolean fromBeginning) {
        }

        @Override
        public void onEvent(com.leff.midi.event.MidiEvent event, long ms) {
        }

        @Override
        public void onStop(boolean finished) {
            // Only a song that played to its end triggers the finish; a stopped one does not.
            if (finished) {
                Gdx.app.postRunnable(FinishSongTask.create(PlayScreen.this, 0.5f, 0.15f, 1.2f, 0.3f));
            }
        }
    };

    private final class ModeClickListener extends ClickListener {
        private final int command;

        ModeClickListener(int command) {
            this.command = command;
        }

        @Override
        public void clicked(InputEvent event, float x, float y) {
            // Picking a mode closes the popup before the song list command goes out.
            popup.setVisible(false);
            game.platform.dispatchCommand(command, null);
        }
    }

    // ---- keys, chords, audio

    private final NoteCallback.Callback keysCallback = new NoteCallback.Callback() {
        @Override
        public void onKeyStateChanged(Note note, boolean pressed) {
            // Key states are mirrored onto the effects keyboard only when it exists.
            if (keyboardView != null) {
                keyboardView.onNoteStateChanged(note, pressed);
            }
            if (pressed) {
                // Any press tells the hint banner the user is active.
                hintBanner.onIdle();
            }
        }
    };

    /** A tapped chord plays on the instrument and lights its keys; a scroll moves the root letters. */
    private final Song.SongSelectionListener chordListener = new Song.SongSelectionListener() {
        @Override
        public void onSongSelected(Song chord) {
            // Notes play on the instrument and light the keys of the first keyboard.
            audioPlayer.scheduleNotes(chord, instrument, getKeyboard());
        }

        @Override
        public void onSongScrolled(Song chord) {
            String[] roots = game.getChordDatabase().getRootNames();
            // Every matching root sets the index, so the last match wins; with no match the
            // selection stays as it was.
            for (int i = 0; i < roots.length; i++) {
                if (roots[i].equals(chord.root)) {
                    scrollItem.getScroller().setSelectedIndex(i);
                }
            }
        }
    };

    /** The effects keyboard follows the first keyboard's scroll and zoom. */
    void onKeyboardScrolled(float x) {
        if (keyboardView != null) {
            // Zoom is copied before the position, so x is applied at the first keyboard's current
            // zoom.
            keyboardView.setZoom(keyboards[0].getZoom());
            keyboardView.setPosition(x, 0);
        }
    }

    /** The sustain pedal. */
    void onPedalChanged(ToggleImage pedal, boolean down) {
        // Sustain lives in the touch listener, which holds notes after release while it is on.
        touchListener.setSustain(down);
    }

    /** Starts the synth and loads the instrument's sound font. */
    void resetAudioSystem() {
        audioPlayer.onReset();
        // The ExportCallback is empty, so nothing follows when loading completes.
        audioPlayer.setInstrument(instrument, new ExportCallback() {
        });
    }

    // ---- orientation

    void onOrientationChanged() {
        scheduleKeyRelease();
    }

    /** On the next frame, every held key is let go. */
    public void scheduleKeyRelease() {
        // Deferred to the next frame, so release runs on the render thread even when called from
        // elsewhere.
        Gdx.app.postRunnable(ReleaseKeysTask.create(this));
    }

    static void releaseKeys(PlayScreen screen) {
        // Pointers are released before the key press controller lets go of its keys.
        screen.touchListener.releasePointers();
        screen.keyPress.releaseAll();
    }

    // ---- the right-edge panel and the settings button

    void initRecordPanel(SoundRecordingEngine engine, String titleKey, String headerRegion,
                        ToggleItem.ToggleItemConfig config) {
        config.header = new Image(mainLoader.getRegion(headerRegion));
        toggleItem = new ToggleItem(config);
        toggleItem.setPosition(WIDTH, 0);
        // Applies the offset stored by setTopOffset before the panel existed.
        toggleItem.applyOffset(topOffset);
        config.topIcon.setClickListener(RecordClickHandler.create(this, engine, game.platform));
        config.leftIcon.setClickListener(RecordsClickHandler.create(this));
        config.rightIcon.setClickListener(MagicClickHandler.create(this));
        config.bottomIcon.setClickListener(ShareClickHandler.create(this, game.getRecordManager(), translate(titleKey),
                toggleItem, engine, config));
        stage.addActor(toggleItem);
    }

    /** Record: starts a take under the next free name, or ends it and asks for its name. */
    void onRecordClicked(SoundRecordingEngine engine, Initializable platform, ToggleImage toggle) {
        // A second click ends the take; the rename prompt appears only if a song was captured.
        if (engine.isRecording()) {
            engine.stopRecording();
            toggleItem.blinkIcon.stopBlink();
            if (engine.getRecordedSong() != null) {
                renamePresenter.rename(engine.getRecordedSong());
            }
        } else {
            // Command 124 returns the name prefix that the record manager numbers into the next
            // free name.
            String prefix = platform.dispatchCommand(124, new CommandParams()).asString();
            engine.startRecording(RecordManager.newRecordFileName(), game.getRecordManager().nextRecordName(prefix));
            // The state is read again after the start call, so the blink shows only if recording
            // really began.
            if (engine.isRecording()) {
                toggleItem.blinkIcon.showOn();
            }
        }
        // The toggle follows the engine's actual state, not the click.
        toggle.setChecked(engine.isRecording());
    }

    /** Shows or hides the records list. */
    void onRecordsClicked(ToggleImage toggle) {
        // Flips the list: command 122 opens it and 123 closes it.
        recordsShown = !recordsShown;
        game.platform.dispatchCommand(recordsShown ? 122 : 123, null);
        toggle.setChecked(recordsShown);
    }

    /** Opens the magic modes popup and closes the panel. */
    void onMagicClicked(ToggleImage toggle) {
        // Closes the record panel before showing the popup.
        toggleItem.show(true);
        popup.setVisible(true);
    }

    /** Share: the current record's notation is drawn to a PNG, then the share screen opens on it. */
    static void shareCurrentRecord(final PlayScreen screen, RecordManager records, String name, ToggleItem item,
                                 SoundRecordingEngine engine, ToggleItem.ToggleItemConfig config, ToggleImage toggle) {
        final MidiRecord record = records.getCurrentRecord();
        // Without a current record nothing happens and the panel stays open.
        if (record == null) {
            return;
        }
        String midi = record.getSong().getFile().getAbsolutePath();
        // Paths come from the MIDI file: "/d/rec1.mid" gives "/d/rec1.mp3" and "/d/rec1.png".
        String base = midi.substring(0, midi.lastIndexOf('.'));
        final String mp3 = base + ".mp3";
        final String png = base + ".png";
        item.show(true);
        engine.exportFileNamed(midi, png, name, new ExportCallback() {
            @Override
            public void onComplete() {
                // The screen change is posted so that it runs on the render thread.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        screen.transitionTo(new ShareScreen(screen.game, record, mp3, png));
                    }
                });
            }
        });
    }

    /** The settings button. */
    static void openSettings(PlayScreen screen, ToggleImage toggle) {
        screen.transitionTo(screen.createScreen(ScreenKind.SETTINGS));
    }
}
