/*
 * The libGDX game owns the app's shared services: settings, the instrument repository, the record
 * manager, the chord database, the audio player and the selection and record listeners. It sends
 * ad commands through the platform. create builds the settings before the repositories that depend
 * on them, shows the preloader and dispatches 100. pause and resume dispatch 103 and 104, and the
 * menu and mode starts dispatch 101 before acting. setScreen is deferred through
 * Gdx.app.postRunnable with SetScreenRunnable, which calls back into callSuperSetScreen. Actions
 * tied to a particular screen check its type and do nothing on other screens.
 */
package com.dradario.piano;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.utils.Array;
import com.dradario.graphics.Callback;
import com.dradario.graphics.CallbackHandler;
import com.dradario.common.BaseGame;
import com.dradario.app.AppConfig;
import com.dradario.app.Initializable;
import com.dradario.custoppromos.PromoOnEventListener;
import com.dradario.piano.audio.SoundRecordingEngine;
import com.dradario.piano.library.ChordDatabase;
import com.dradario.piano.library.InstrumentRepository;
import com.dradario.piano.library.RecordManager;
import com.dradario.piano.model.MidiRecord;
import com.dradario.piano.model.Song;
import com.dradario.piano.model.TexturedInstrument;
import com.dradario.piano.ui.play.BaseScreen;
import com.dradario.piano.ui.play.PlayScreen;
import com.dradario.piano.ui.play.PreloaderScreen;
import com.dradario.piano.ui.play.SettingsScreen;

public final class PianoGame extends BaseGame {

    public static boolean skipTransitionEvent = true;
    public PromoOnEventListener promoListener;

    private ButtonFactory promoController;

    /**
     * Gdx.app must implement CallbackHandler, otherwise the cast throws ClassCastException.
     */
    public static void execute(Callback callback) {
        ((CallbackHandler) Gdx.app).handle(callback);
    }

    private PianoSettings settings;
    private InstrumentRepository instrumentRepository;
    private RecordManager recordManager;
    private ChordDatabase chordDatabase;

    /**
     * Both listener fields are volatile and also read and written through synchronized accessors,
     * because they may be set and read from different threads.
     */
    private volatile Song.SongSelectionListener songSelectionListener;
    private volatile MidiRecord.MidiRecordListener recordListener;
    private SoundRecordingEngine audioPlayer;

    private boolean needsRefresh;
    private Array<TexturedInstrument> tracks;

    public PianoGame(AppConfig config, Initializable platform, PromoOnEventListener defaultListener) {
        super(platform, config, 1136.0F, 640.0F);
        promoListener = defaultListener;
        promoController = new ButtonFactory(this);
    }

    @Override
    public final void create() {
        super.create();
        // Settings are built from sessionStats after super.create, and the instrument repository
        // needs them for the starting instrument, so this order must hold.
        settings = new PianoSettings(sessionStats);
        settings.incrementLoginStartCount();
        settings.setCachedFlag(false);
        instrumentRepository = new InstrumentRepository(settings.getInstrument());
        recordManager = new RecordManager(this);
        // Because setScreen is deferred, the preloader becomes current only when the posted
        // runnable runs.
        setScreen(new PreloaderScreen(this));
        // The banner loads once with the game (command 100); the screens show and hide it.
        platform.dispatchCommand(100, null);

        // Catching the back and menu keys lets the screens handle them instead of the system.
        Gdx.input.setCatchBackKey(true);
        Gdx.input.setCatchMenuKey(true);
    }

    @Override
    public final void render() {
        super.render();
    }

    /** The banner pauses and resumes with the game (commands 103 / 104). */
    @Override
    public final void pause() {
        super.pause();
        platform.dispatchCommand(103, null);
    }

    @Override
    public final void resume() {
        super.resume();
        platform.dispatchCommand(104, null);
    }

    @Override
    public final void setScreen(Screen newScreen) {
        // postRunnable runs the switch on the render thread before a later frame, so this is
        // callable from any thread and never swaps screens mid-render.
        Gdx.app.postRunnable(SetScreenRunnable.create(this, newScreen));
    }

    @Override
    public final String getName() {
        // The name includes config.toString(), so any change in that string yields a different
        // name.
        return "com.dradario.piano.d" + config.toString();
    }

    public final ButtonFactory getPromoController() {
        return promoController;
    }

    public final InstrumentRepository getInstrumentRepository() {
        return instrumentRepository;
    }

    public final PianoSettings getSettings() {
        return settings;
    }

    public final ChordDatabase getChordDatabase() {
        // This is null until setChordDatabase is called.
        return chordDatabase;
    }

    public final void setChordDatabase(ChordDatabase chordDatabase) {
        this.chordDatabase = chordDatabase;
    }

    public final synchronized Song.SongSelectionListener getSongSelectionListener() {
        return songSelectionListener;
    }

    public final synchronized void setSongSelectionListener(Song.SongSelectionListener listener) {
        this.songSelectionListener = listener;
    }

    public final synchronized MidiRecord.MidiRecordListener getRecordListener() {
        return recordListener;
    }

    public final synchronized void setRecordListener(MidiRecord.MidiRecordListener listener) {
        this.recordListener = listener;
    }

    public final SoundRecordingEngine getAudioPlayer() {
        return audioPlayer;
    }

    public final void setAudioPlayer(SoundRecordingEngine audioPlayer) {
        this.audioPlayer = audioPlayer;
    }

    final void prepareExit() {
        // Marks a safe exit, zeroes the two counters and clears the cached flag that create also
        // clears.
        settings.setSafeExit(true);
        settings.resetMoreShowsCount(0);
        settings.resetMoreClickedApps(0);
        settings.setCachedFlag(false);
    }

    /**
     * The free build has no paid upgrade, so it is never premium.
     */
    public final boolean isPremium() {
        return false;
    }

    public final RecordManager getRecordManager() {
        return recordManager;
    }

    public final void showMainMenu() {
        // The banner is shown first. stopMode runs only on a PlayScreen.
        platform.dispatchCommand(101, null);
        if (screen != null && screen instanceof PlayScreen) {
            ((PlayScreen) screen).stopMode();
        }
    }

    public final void startFunMode(MidiRecord song) {
        platform.dispatchCommand(101, null);
        if (screen != null && screen instanceof PlayScreen) {
            ((PlayScreen) screen).startFunMode(song);
        }
    }

    public final void startLearningMode(MidiRecord song) {
        platform.dispatchCommand(101, null);
        if (screen != null && screen instanceof PlayScreen) {
            ((PlayScreen) screen).startLearningMode(song);
        }
    }

    public final void showPlayScreen() {
        if (screen != null && screen instanceof PlayScreen) {
            ((PlayScreen) screen).beginPractice();
        }
    }

    public final void showPromo() {
        // The flag is set even when the current screen is not a BaseScreen and no transition
        // happens.
        needsRefresh = true;
        if (screen != null && screen instanceof BaseScreen) {
            ((BaseScreen) screen).transitionTo(promoController.createView());
        }
    }

    public final void refreshSettingsList() {
        if (screen != null && screen instanceof SettingsScreen) {
            ((SettingsScreen) screen).refreshList();
        }
    }

    public final void setTracks(Array<TexturedInstrument> tracks) {
        this.tracks = tracks;
    }

    public final Array<TexturedInstrument> getTracks() {
        return tracks;
    }

    final void releaseHeldKeys() {
        if (screen != null && screen instanceof PlayScreen) {
            ((PlayScreen) screen).scheduleKeyRelease();
        }
    }

    /**
     * SetScreenRunnable uses this to reach BaseGame.setScreen. Calling it directly skips the
     * deferral that setScreen adds.
     */
    void callSuperSetScreen(Screen newScreen){
        super.setScreen(newScreen);
    }
}
