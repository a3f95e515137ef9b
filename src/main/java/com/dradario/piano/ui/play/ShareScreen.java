/*
 * Runs a screen for sharing a recorded piano song as audio, MIDI or a notation image.
 * createLoadables creates the atlas, background and font loaders that setupStage later reads to
 * build the background, back and share buttons, a format switch wired to a format dialog,
 * decorations and a loading indicator. The song plays from resume until pause or back. Tapping
 * share reads the switch mode: audio is exported first and a platform command is dispatched when
 * the export completes, while MIDI and notation dispatch at once with a file path.
 */
package com.dradario.piano.ui.play;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.dradario.analytics.AnalyticsBuilder;
import com.dradario.app.CommandParams;
import com.dradario.app.Initializable;
import com.dradario.asset.ResourceLoader;
import com.dradario.asset.font.BitmapFontLoader;
import com.dradario.asset.managed.AssetLoader;
import com.dradario.common.asset.managed.AtlasLoader;
import com.dradario.common.display.ScaledViewport;
import com.dradario.common.display.ViewportWrapper;
import com.dradario.e.a.widget.GradientBackground;
import com.dradario.e.a.widget.ToggleImage;
import com.dradario.piano.PianoGame;
import com.dradario.piano.audio.ExportCallback;
import com.dradario.piano.model.MidiRecord;
import com.dradario.piano.ui.widget.LoadingIndicator;
import com.dradario.piano.ui.format.FormatDialog;
import com.dradario.piano.ui.format.FormatSwitch;

public final class ShareScreen extends BaseScreen {

    private AtlasLoader atlas;
    private AssetLoader background;
    private BitmapFontLoader font;
    private final MidiRecord song;
    String mp3Path;
    private String notationPath;
    LoadingIndicator loadingIndicator;
    private FormatSwitch formatSwitch;
    private Texture shareImage;
    private String audioFilePath;

    private boolean shared;

    public ShareScreen(PianoGame game, MidiRecord song, String mp3Path, String notationPath) {
        // Every position in setupStage is in this 1136 by 640 virtual space, shifted right by the
        // viewport's side inset where one applies.
        super(game, new ScaledViewport(1136, 640), false);
        this.song = song;
        this.mp3Path = mp3Path;
        this.notationPath = notationPath;
    }

    @Override
    protected ViewportWrapper createStage(Viewport viewport) {
        // The cast holds because the constructor always passes a ScaledViewport to the base class.
        ScaledViewport scaledViewport = (ScaledViewport) viewport;

        return new ViewportWrapper<>(scaledViewport);
    }

    @Override
    protected ResourceLoader[] createLoadables() {
        // setupStage reads these three loaders, so this method must have run before it.
        atlas = new AtlasLoader(((PianoGame) game).assets, "share/share");
        background = new AssetLoader(((PianoGame) game).assets, "share/bg_share");
        font = new BitmapFontLoader("trebuchet_32_df");
        return new ResourceLoader[] {atlas, background, font};
    }

    @Override
    public void resume() {
        // Playback is reset and restarted from the song on every resume, and pause stops it again.
        super.resume();
        ((PianoGame) getGame()).getAudioPlayer().onReset();
        ((PianoGame) getGame()).getAudioPlayer().startPlayback(song, null);
    }

    @Override
    public void setupStage(Stage stage) {
        super.setupStage(stage);

        // Horizontal offset applied by the scaled viewport
        Viewport viewport = getStage().getViewport();
        // Stays 0 when the stage uses another viewport, so the layout then falls back to unshifted
        // coordinates.
        float safeX = 0;
        if (viewport instanceof ScaledViewport) {
            ScaledViewport scaledViewport = (ScaledViewport) viewport;
            safeX = scaledViewport.getSideInset();
        }

        Image backgroundImage = new Image(background.getAsset());
        backgroundImage.setFillParent(true);
        backgroundImage.setPosition(safeX, 0);

        FormatDialog.DialogStyle dialogStyle = new FormatDialog.DialogStyle();
        dialogStyle.closeDrawable = new TextureRegionDrawable(atlas.getRegion("btn_close"));
        dialogStyle.paperDrawable = new TextureRegionDrawable(atlas.getRegion("paper"));
        // The 14-pixel borders keep the frame corners unscaled while the middle stretches to the
        // dialog size.
        dialogStyle.backgroundDrawable = new NinePatchDrawable(new NinePatch(atlas.getRegion("frame"), 14, 14, 14, 14));
        dialogStyle.iconDrawable = new TextureRegionDrawable(atlas.getRegion("ico_file"));
        dialogStyle.font = font.getFont();

        // Only Android sets the audio path and the cover texture. On other platforms both stay
        // null, and dispose skips the texture.
        if (Gdx.app.getType() == Application.ApplicationType.Android) {
            audioFilePath = song.getSong().getFile().getAbsolutePath();
            // The notation path is read as an absolute file, and the texture is owned by this
            // screen until dispose.
            shareImage = new Texture(Gdx.files.absolute(notationPath));
            shareImage.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            dialogStyle.coverDrawable = new TextureRegionDrawable(new TextureRegion(shareImage));
        }

        // The back button is placed at x = 3 + safeX and y = 23, so it follows the same inset as
        // the background.
        final ToggleImage backButton = new ToggleImage(3 + safeX, 23, new Image(atlas.getRegion("btn_back")), new Image(atlas.getRegion("btn_back_press")));
        backButton.setClickListener(button -> onBackPressed());
        final ToggleImage shareButton = new ToggleImage(new Image(atlas.getRegion("btn_share")), new Image(atlas.getRegion("btn_share_press")));
        shareButton.setClickListener(new ShareOptionListener());

        // The same translucent black at both ends gives the overlay an even, unshaded dim.
        Color color = new Color(Color.BLACK);
        color.a = 0.46f;
        final GradientBackground overlay = new GradientBackground();
        // Sized from the window's pixel size, not from the 1136 by 640 virtual size.
        overlay.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        overlay.setLeftColor(color);
        overlay.setRightColor(color);
        overlay.setVisible(false);
        overlay.getColor().a = 0.9f;

        final FormatDialog formatDialog = new FormatDialog(dialogStyle, safeX);
        // The dialog moves left by a third of the inset. For example, with safeX = 50 it sits at x
        // = 695 - 17 = 678.
        formatDialog.setPosition(695 - 0.34f * safeX, 178);
        // While the dialog is open the overlay is shown and the other controls are locked
        formatDialog.setListener(new FormatDialog.Listener() {
            @Override
            public void onOpened() {
                overlay.setVisible(true);
                // The switch is created after this listener is registered and is read from the
                // field when the callback runs, so it may still be null here.
                if (formatSwitch != null) {
                    formatSwitch.setTouchable(Touchable.disabled);
                }
                backButton.setTouchable(Touchable.disabled);
                shareButton.setTouchable(Touchable.disabled);
            }

            @Override
            public void onClosed() {
                overlay.setVisible(false);
                if (formatSwitch != null) {
                    formatSwitch.setTouchable(Touchable.enabled);
                }
                backButton.setTouchable(Touchable.enabled);
                shareButton.setTouchable(Touchable.enabled);
            }
        });
        // Only logs the tap. super.clicked keeps the normal ClickListener press tracking.
        formatDialog.getCard().addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                AnalyticsBuilder.get().logEvent("Share_image_tap");
            }
        });

        Image image = new Image(atlas.getRegion("angels_share"));
        image.setPosition(formatDialog.getX() + 130 - image.getWidth() * 0.5f, 23);
        shareButton.setPosition(formatDialog.getX() + 130 - shareButton.getWidth() * 0.5f, 36);

        TextureAtlas.AtlasRegion decor = atlas.getRegion("decor");
        Image decorImage = new Image(decor);
        // Right-aligned decorations subtract safeX, mirroring the inset the background and back
        // button add on the left.
        decorImage.setPosition(1136 - decorImage.getWidth() - safeX, 0);

        // A separate region is flipped so the shared atlas region drawn by decorImage keeps its
        // orientation.
        TextureRegion decorReverse = new TextureRegion(decor);
        decorReverse.flip(false, true);
        Image decorFlipped = new Image(decorReverse);
        decorFlipped.setPosition(1136 - decorFlipped.getWidth() - safeX, 640 - decorFlipped.getHeight());

        Image decorLion = new Image(atlas.getRegion("decor_lion"));
        decorLion.setPosition(1136 - decorLion.getWidth() - safeX, (640 - decorLion.getHeight()) * 0.5f);

        loadingIndicator = new LoadingIndicator(
                new TextureRegionDrawable(atlas.getRegion("loading_piano")),
                new TextureRegionDrawable(atlas.getRegion("dot"))
        );
        // Centred on screen. A 100-unit-wide indicator, for example, sits at x = (1136 - 100) / 2
        // = 518.
        loadingIndicator.setPosition((1136 - loadingIndicator.getWidth()) * 0.5f, (640 - loadingIndicator.getHeight()) * 0.5f);
        stage.addActor(loadingIndicator);

        FormatSwitch.SwitchStyle switchStyle = new FormatSwitch.SwitchStyle();
        switchStyle.backgroundDrawable = new TextureRegionDrawable(atlas.getRegion("selection_tumbler"));
        switchStyle.knobDrawable = new TextureRegionDrawable(atlas.getRegion("tumbler"));
        switchStyle.mp3Drawable = new TextureRegionDrawable(atlas.getRegion("audiofile"));
        switchStyle.midiDrawable = new TextureRegionDrawable(atlas.getRegion("midifile"));
        switchStyle.notationDrawable = new TextureRegionDrawable(atlas.getRegion("musicalnota"));
        switchStyle.indicatorDrawable = new TextureRegionDrawable(atlas.getRegion("circle_share"));
        formatSwitch = new FormatSwitch(switchStyle);
        formatSwitch.setPosition(380, (640 - formatSwitch.getHeight()) * 0.5f);
        // Mode changes on the switch are reported to the dialog, which acts as the switch's
        // listener.
        formatSwitch.setListener(formatDialog);


        // Actors draw in the order they are added. The overlay comes after the controls it dims
        // and before the dialog it leaves undimmed.
        stage.addActor(backgroundImage);
        stage.addActor(backButton);
        stage.addActor(image);
        stage.addActor(shareButton);
        stage.addActor(decorImage);
        stage.addActor(decorLion);
        stage.addActor(decorFlipped);
        stage.addActor(formatSwitch);
        stage.addActor(overlay);
        stage.addActor(formatDialog);
        // Adding the indicator a second time moves it from its earlier slot to the end, so it
        // draws above the dialog and overlay.
        stage.addActor(loadingIndicator);
    }

    @Override
    public void pause() {
        ((PianoGame) game).getAudioPlayer().stopPlayback();
        // Playback is stopped before the base class pauses.
        super.pause();
    }

    @Override
    public void dispose() {
        super.dispose();
        // shareImage exists only when the Android branch of setupStage ran.
        if (shareImage != null) {
            shareImage.dispose();
        }
    }

    @Override
    protected boolean onBackPressed() {
        Stage stage = getStage();
        // Logs a back press that happens before any share option was used in this screen's
        // lifetime.
        if (!shared) {
            AnalyticsBuilder.get().logEvent("Share_back_not_shared");
        }
        if (stage != null) {
            ((PianoGame) game).getAudioPlayer().stopPlayback();
            // Playback stops even when the stage root is untouchable, but the switch back to
            // PlayScreen happens only when input is not disabled at the root.
            if (Touchable.disabled != stage.getRoot().getTouchable()) {
                transitionTo(new PlayScreen((PianoGame) getGame()));
            }
        }
        // Always reports the back press as handled, whether or not the screen changed.
        return true;
    }

    /**
     * Acts on the share button by reading the switch mode at click time, so the mode chosen last
     * decides what is shared.
     */
    final class ShareOptionListener implements ToggleImage.ClickListener {

        /**
         * One parameter object is reused by every click of this listener.
         */
        final CommandParams commandParams = new CommandParams();

        @Override
        public void onClick(ToggleImage toggleImage) {
            switch (formatSwitch.getMode()) {
                case FormatSwitch.Mode.MP3: {
                    final Initializable initializer = ((PianoGame) game).platform;
                    // shared is set and the event is logged as soon as the export starts, before
                    // it has finished.
                    shared = true;
                    AnalyticsBuilder.get().logEvent("Share_audio");
                    loadingIndicator.show();
                    final PianoGame pianoGame = (PianoGame) getGame();
                    // The song file at audioFilePath is exported to mp3Path, and the share happens
                    // only in the completion callback.
                    pianoGame.getAudioPlayer().exportFile(audioFilePath, mp3Path, new ExportCallback() {
                        @Override
                        public void onComplete() {
                            // Share only if this screen is still the active one
                            if (ShareScreen.this == pianoGame.getScreen()) {
                                loadingIndicator.hide();
                                initializer.dispatchCommand(136, commandParams.with(mp3Path));
                            }
                        }
                    });
                    break;
                }
                case FormatSwitch.Mode.MIDI: {
                    final Initializable initializer = ((PianoGame) game).platform;
                    shared = true;
                    AnalyticsBuilder.get().logEvent("Share_midi");
                    // MIDI sharing sends the song's own file path with the same command as the
                    // audio share, without an export step.
                    initializer.dispatchCommand(136, commandParams.with(audioFilePath));
                    break;
                }
                // The NONE mode shares the notation image through a different command from the
                // audio and MIDI cases.
                case FormatSwitch.Mode.NONE: {
                    final Initializable initializer = ((PianoGame) game).platform;
                    shared = true;
                    AnalyticsBuilder.get().logEvent("Share_notation");
                    initializer.dispatchCommand(135, commandParams.with(notationPath));
                    break;
                }
                default:
                    break;
            }
        }
    }
}
