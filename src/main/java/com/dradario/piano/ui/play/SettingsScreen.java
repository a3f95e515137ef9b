/*
 * Builds and runs the piano game's settings screen. It loads the settings atlas, a background, two
 * fonts and an icon texture for each entry from game.getTracks(), then lays out an instrument
 * carousel behind curtains, with sustain, keyboard-count and signature controls. Each control
 * writes its value straight into the shared settings object. Carousel events go to
 * InstrumentListener, which previews sounds, changes the repository's current instrument and
 * dispatches platform commands. On back press the current settings are compared with values
 * captured at construction to build analytics parameters, and pause stores the current instrument
 * id and flushes settings.
 */
package com.dradario.piano.ui.play;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.dradario.analytics.AnalyticsBuilder;
import com.dradario.app.CommandParams;
import com.dradario.asset.ResourceLoader;
import com.dradario.asset.font.BitmapFontLoader;
import com.dradario.asset.font.TtfFontLoader;
import com.dradario.asset.font.TtfFontLoader.Builder;
import com.dradario.asset.managed.AssetLoader;
import com.dradario.common.asset.managed.AtlasLoader;
import com.dradario.common.display.ScaledViewport;
import com.dradario.common.display.Strings;
import com.dradario.custoppromos.PromoConstants;
import com.dradario.e.a.carousel.CarouselItem;
import com.dradario.e.a.carousel.CarouselItem.ItemListener;
import com.dradario.e.a.carousel.CarouselItem.ItemListener.ItemEvent;
import com.dradario.e.a.widget.GradientBackground;
import com.dradario.piano.PianoGame;
import com.dradario.piano.PianoSettings;
import com.dradario.piano.audio.SoundRecordingEngine;
import com.dradario.piano.events.NoteCallback;
import com.dradario.piano.library.InstrumentRepository;
import com.dradario.piano.model.Instrument;
import com.dradario.piano.model.TexturedInstrument;
import com.dradario.piano.ui.keyboard.ChoiceSelector;
import com.dradario.piano.ui.keyboard.ChoiceSelector.ChoiceStyle;
import com.dradario.piano.ui.keyboard.KeyboardPanel;
import com.dradario.piano.ui.keyboard.ToggleButton;
import com.dradario.piano.ui.keyboard.ToggleButton.ToggleStyle;
import com.dradario.piano.ui.keyboard.ToggleSwitch;
import com.dradario.piano.ui.keyboard.ToggleSwitch.SwitchStyle;

import java.util.HashMap;

public final class SettingsScreen extends BaseScreen<ScaledViewport, Void> {

    /**
     * Field initializers run after the super constructor, so the inherited game and settings are
     * already set when these lines run.
     */
    private final SoundRecordingEngine audioManager = game.getAudioPlayer();
    private final InstrumentRepository instrumentStorage = game.getInstrumentRepository();

    /**
     * Holds the track entries whose icon texture loaded. They are passed to the panel as extra
     * keys and their textures are freed in dispose. It starts empty, so dispose also works if
     * loadAssets never ran.
     */
    private Array<TexturedInstrument> nativeAds = new Array<>();
    @SuppressWarnings("ConstantConditions")
    private final NoteCallback.SignatureLocale initialSignature = settings.getKbSignatureLocale();
    @SuppressWarnings("ConstantConditions")
    private final boolean initialSignatureOn = settings.isNeedKbSignature();
    private final boolean initialSustain = settings.isKbSustain();
    private final int initialKeyboard = settings.getKbCount();
    @SuppressWarnings("ConstantConditions")
    private final Instrument initialInstrument = instrumentStorage.findInstrument(settings.getInstrument());
    private BitmapFontLoader trebuchetFont;
    @SuppressWarnings("FieldCanBeLocal")
    private final InstrumentListener instrumentListener = new InstrumentListener();
    private KeyboardPanel instrumentPanel;

    private SettingsScreen(PianoGame game, boolean withAds) {
        // Every absolute coordinate in setupStage is in this fixed 1136x640 virtual space.
        super(game, new ScaledViewport(1136, 640), false);

        // Emits the settings-screen promo event once for each constructed screen.
        game.promoListener.onEvent(PromoConstants.DefaultEvents.OnSettingsScreen.obtain());
    }

    @SuppressWarnings("WeakerAccess")
    public SettingsScreen(final PianoGame game) {
        this(game, false);
    }

    @Override
    protected final ResourceLoader[] createLoadables() {
        // mainLoader, secondaryLoader and labelFont are inherited fields; setupStage reads their
        // assets after loading finishes.
        mainLoader = new AtlasLoader(game.assets, "settings/settings");
        secondaryLoader = new AssetLoader(game.assets, "settings/bg_settings");
        trebuchetFont = new BitmapFontLoader("trebuchet_32_df");

        Builder fontLoaderBuilder = TtfFontLoader.builder("Roboto-Regular");
        FreeTypeFontParameter parameter = new FreeTypeFontParameter();
        // libGDX reads these ints as RGBA8888: the fill is fully opaque, while the border's alpha
        // byte 0x40 makes it about 25% opaque.
        parameter.color = new Color(0xBAAB67FF);
        parameter.borderColor = new Color(0x01010140);
        parameter.borderWidth = 2;
        // Only the glyphs of the localized "settings" text are added to the 48 px font.
        labelFont = fontLoaderBuilder.setParameters(parameter).options()
                .addCharacters(localize("settings"), true).setSize(48).build();

        return new ResourceLoader[]{mainLoader, secondaryLoader, trebuchetFont, labelFont};
    }

    @Override
    protected final void loadAssets(ResourceLoader[] loaders) {
        // Each load replaces nativeAds with a fresh array. A null track list leaves it empty.
        super.loadAssets(loaders);
        nativeAds = new Array<>();
        Array<TexturedInstrument> instruments = game.getTracks();
        if (instruments != null) {
            for (int i = 0; i < instruments.size; i++) {
                try {
                    TexturedInstrument texturedInstrument = instruments.get(i);
                    // A missing or unreadable icon throws GdxRuntimeException; the entry is then
                    // skipped, so only entries with a created texture reach nativeAds.
                    texturedInstrument.texture = new Texture("gfx/native_ads/" + texturedInstrument.iconName);
                    // Linear filtering keeps the icon smooth when the carousel scales it.
                    texturedInstrument.texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
                    nativeAds.add(texturedInstrument);
                } catch (GdxRuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void resume() {
        super.resume();
        // Starts a timed event that pause ends, so each resume and pause pair spans one visit.
        AnalyticsBuilder.get().logTimedEvent("Settings_open", true);
    }

    @Override
    public final void setupStage(Stage stage) {
        super.setupStage(stage);

        // 0. Common
        Stage currentStage = getStage();

        // The inset is 0 for any other viewport type. Left-side controls are shifted right by it
        // and right-side ones left, so they stay inside the visible area.
        float sideInset = currentStage.getViewport() instanceof ScaledViewport
                ? ((ScaledViewport) currentStage.getViewport()).getSideInset() : 0;

        TextureAtlas atlas = mainLoader.getAsset();


        // 1. Instantiate elements:

        // 1.1 Images:
        Image bg = new Image(secondaryLoader.getAsset());  // Background
        instrumentPanel = new KeyboardPanel(getGame(),
                instrumentStorage.getInstruments(), atlas, instrumentListener, this);
        instrumentPanel.setLabelStyle(new LabelStyle(labelFont.getFont(), Color.WHITE));
        instrumentPanel.setExtraKeys(nativeAds);
        instrumentPanel.init();
        // Restores the carousel to the index saved by the last SETTLED event.
        instrumentPanel.scrollTo(settings.getSelectedInstrument());
        instrumentPanel.setPosition(0, 302);

        Image backArrow = new Image(atlas.findRegion("arrow_button"));  // Back arrow.
        backArrow.addListener(new InputListener() {
            @Override
            public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                onBackPressed();
                return true;
            }
        });
        backArrow.setPosition(20 + sideInset, 419);

        Image bgBtn = new Image(atlas.findRegion("bg_button"));  // Back button background.
        // Scale -1 mirrors the image around its left-edge origin, so it would draw to the left of
        // x. Setting x to width plus inset puts it back over inset..width+inset.
        bgBtn.setScaleX(-1);
        bgBtn.setPosition(bgBtn.getWidth() + sideInset, 410);

        // 1.2 Curtain visuals, in the stage's 1136x640 units:
        float width = 1136;
        float height = 640;
        Color startColor = new Color(0, 0, 0, 1);
        GradientBackground curtainLeft = new GradientBackground();
        curtainLeft.setLeftColor(startColor);
        curtainLeft.setRightColor(Color.CLEAR);
        // Each gradient is 40% of the width (454.4) and 66% of the height (422.4). It starts at y
        // = 0.44*640 = 281.6, so it reaches 704, above the stage top. The left one fades from
        // black to clear going right; the right one starts at x = 681.6.
        curtainLeft.setWidth(0.4f * width);
        curtainLeft.setHeight(0.66f * height);
        curtainLeft.setPosition(0, 0.44f * height);
        GradientBackground curtainRight = new GradientBackground();
        curtainRight.setLeftColor(Color.CLEAR);
        curtainRight.setRightColor(startColor);
        curtainRight.setWidth(0.4f * width);
        curtainRight.setHeight(0.66f * height);
        curtainRight.setPosition(width * 0.6f, height * 0.44f);
        GradientBackground[] curtainTransparent = new GradientBackground[]{curtainLeft, curtainRight};

        // 1.3 Curtains:
        Image curtainL = new Image(atlas.findRegion("curtain"));  // Left curtain.
        curtainL.setScaleX(-1);
        // This first position is replaced below once the inset is known.
        curtainL.setPosition(curtainL.getWidth(), 0);
        // Touch is disabled on the curtains so touches over them reach the carousel beneath.
        curtainL.setTouchable(Touchable.disabled);
        Image curtainR = new Image(atlas.findRegion("curtain"));  // Right curtain.
        curtainR.setPosition(1136 - curtainL.getWidth(), 0);
        curtainR.setTouchable(Touchable.disabled);
        Image[] curtains = new Image[]{curtainL, curtainR};
        // The mirrored left curtain covers inset..width+inset and the right one ends inset units
        // before 1136, both at y 278.
        curtains[0].setPosition(curtains[0].getWidth() + sideInset, 278);
        curtains[1].setPosition(1136 - curtains[1].getWidth() - sideInset, 278);

        // 1.5 Buttons, switchers and toggles:
        float whRatio = (float) Math.max(Gdx.graphics.getWidth(), Gdx.graphics.getHeight())
                / Math.min(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        SwitchStyle ss = new SwitchStyle();
        ss.title = new TextureRegionDrawable(atlas.findRegion("sustain"));
        ss.body = new TextureRegionDrawable(atlas.findRegion("switchbody"));
        ss.knobOn = new TextureRegionDrawable(atlas.findRegion("tumbler_down"));
        ss.knobOff = new TextureRegionDrawable(atlas.findRegion("tumbler_up"));
        ss.pedal = new TextureRegionDrawable(atlas.findRegion("pedal_choose"));
        ss.light = new TextureRegionDrawable(atlas.findRegion("light_on"));
        ToggleSwitch sustainSwitcher = new ToggleSwitch(ss) {

            // The first setOn, such as the restoring call below, still saves the value but logs
            // nothing. Only later user changes produce Sustain_lock or Sustain_unlock.
            private boolean ignoreFirst = true;

            @Override
            public final void setOn(boolean state) {
                super.setOn(state);
                settings.setKbSustain(state);

                if (ignoreFirst) {
                    ignoreFirst = false;
                } else {
                    AnalyticsBuilder.get().logEvent("Sustain_" + (state ? "lock" : "unlock"));
                }
            }
        };
        // Restores the stored state through the override above, which consumes ignoreFirst.
        sustainSwitcher.setOn(settings.isKbSustain());
        sustainSwitcher.setPosition((1136 - sustainSwitcher.getWidth()) * .5f, 12);

        ChoiceStyle cs = new ChoiceStyle();
        cs.title = new TextureRegionDrawable(atlas.findRegion("keyboard"));
        cs.body = new TextureRegionDrawable(atlas.findRegion("keyboard_body"));
        cs.singleOff = new TextureRegionDrawable(atlas.findRegion("1keyboard"));
        cs.singleOn = new TextureRegionDrawable(atlas.findRegion("1keyboard_on"));
        cs.doubleOff = new TextureRegionDrawable(atlas.findRegion("2keyboard"));
        cs.doubleOn = new TextureRegionDrawable(atlas.findRegion("2keyboard_on"));
        cs.light = new TextureRegionDrawable(atlas.findRegion("light_on"));
        ChoiceSelector keyboardSelector = new ChoiceSelector(cs) {

            private boolean ignoreFirst = true;

            @Override
            public final void select(int choose) {
                super.select(choose);
                // The chosen value is saved as the keyboard count. Analytics reports 1 as single
                // and any other value as double.
                settings.setKbCount(choose);

                if (ignoreFirst) {
                    ignoreFirst = false;
                } else {
                    AnalyticsBuilder.get().logEvent("Keyboard_" + (choose == 1 ? "single" : "double"));
                }
            }
        };
        keyboardSelector.select(settings.getKbCount());
        // The selector moves left as the screen gets wider: at whRatio 1.78 with no inset, x = 846
        // - 26.7 = 819.3.
        keyboardSelector.setPosition(846 - 15 * whRatio - sideInset, 12f);

        ToggleStyle signatureToggleStyle = new ToggleStyle();
        signatureToggleStyle.screenImage = new TextureRegionDrawable(atlas.findRegion("signature_screen"));
        signatureToggleStyle.onImage = new TextureRegionDrawable(atlas.findRegion("btn_signature_on"));
        signatureToggleStyle.offImage = new TextureRegionDrawable(atlas.findRegion("btn_signature_off"));
        signatureToggleStyle.background = new TextureRegionDrawable(atlas.findRegion("signature"));
        signatureToggleStyle.frames = new TextureRegionDrawable[]{
                new TextureRegionDrawable(atlas.findRegion("sign_lang1")),
                new TextureRegionDrawable(atlas.findRegion("sign_lang2")),
                new TextureRegionDrawable(atlas.findRegion("sign_lang3")),
                new TextureRegionDrawable(atlas.findRegion("sign_lang4")),
                new TextureRegionDrawable(atlas.findRegion("sign_lang5"))};
        signatureToggleStyle.railImage = new TextureRegionDrawable(atlas.findRegion("fader_rail"));
        signatureToggleStyle.thumbImage = new TextureRegionDrawable(atlas.findRegion("fader"));
        ToggleButton signatureToggle = new ToggleButton(signatureToggleStyle) {

            // As with the sustain switch, the restoring setOn below saves the flag but is not
            // logged.
            private boolean ignoreFirst = true;

            @Override
            public final void setOn(boolean value) {
                super.setOn(value);
                settings.setNeedKbSignature(value);

                if (ignoreFirst) {
                    ignoreFirst = false;
                } else {
                    AnalyticsBuilder.get().logEvent("Signature_" + (value ? "on" : "off"));
                }
            }

            @Override
            public final void setMode(NoteCallback.SignatureLocale mode) {
                super.setMode(mode);
                // Every mode change is saved immediately and produces no analytics event.
                settings.setKbSignatureLocale(mode);
            }
        };
        signatureToggle.setOn(settings.isNeedKbSignature());
        // Restoring the flag before the locale means the saved locale is applied through setMode
        // after setOn.
        signatureToggle.setMode(settings.getKbSignatureLocale());
        // At whRatio 1.78 with no inset, the toggle sits at x = 26.7.
        signatureToggle.setPosition(15 * whRatio + sideInset, 0);

        // 2. Adding to stage:
        // 2.1 Visuals (Order is important):
        stage.addActor(bg);
        stage.addActor(instrumentPanel);
        stage.addActor(curtainTransparent[0]);
        stage.addActor(curtainTransparent[1]);
        stage.addActor(curtains[0]);
        stage.addActor(curtains[1]);

        // 2.3 Controllers:
        stage.addActor(bgBtn);
        stage.addActor(backArrow);
        stage.addActor(keyboardSelector);
        stage.addActor(sustainSwitcher);
        stage.addActor(signatureToggle);

        // Dividers appear only on screens at least 1.6 wide per unit height: 16:9 (1.78) gets
        // them, 4:3 (1.33) does not.
        if (whRatio >= 1.6) {
            Image line1 = new Image(atlas.findRegion("line_vertical"));
            line1.setPosition(408, 0);
            Image line2 = new Image(atlas.findRegion("line_vertical"));
            line2.setPosition(728, 0);
            stage.addActor(line1);
            stage.addActor(line2);
        }
        // Dispatches platform command 102 without parameters once the stage is built.
        game.platform.dispatchCommand(102, null);
    }

    @Override
    public final void pause() {
        // Ends the timed event opened in resume before the base pause runs.
        AnalyticsBuilder.get().endTimedEvent("Settings_open");
        super.pause();

        PianoSettings settings = game.getSettings();
        // The repository's current instrument, if any, has its sound stopped and its id saved as
        // the stored instrument. The flush then persists all settings even when no instrument is
        // current.
        Instrument instrument = game.getInstrumentRepository().getCurrent();

        if (instrument != null) {
            game.getAudioPlayer().stopSound(instrument);
            settings.setInstrument(instrument.instrumentId);
        }
        settings.flush();
    }

    @Override
    protected final boolean onBackPressed() {
        // Sent on every back press, including the ones the guards below then ignore.
        getGame().platform.dispatchCommand(143, null);

        Stage stage = getStage();
        // A true return marks the back press as consumed even when nothing happens.
        if (stage == null) {  // Stage hasn't been prepared, ignoring user input.
            return true;
        }

        // A disabled root signals that input is frozen, so a second back press during a transition
        // does nothing.
        if (Touchable.disabled == stage.getRoot().getTouchable()) {  // Events stopped.
            return true;
        }

        // These are the values the controls wrote into settings while the screen was open.
        PianoSettings settings = game.getSettings();
        final Instrument instrument = instrumentStorage.getCurrent();
        final NoteCallback.SignatureLocale sAlias = settings.getKbSignatureLocale();
        final boolean sustain = settings.isKbSustain();
        final boolean kbSign = settings.isNeedKbSignature();
        final int kbCount = settings.getKbCount();

        // For the same instrument, each parameter is "no_change" unless it differs from its
        // snapshot. For example, a keyboard count changed from 1 to 2 reports "double". Signature
        // reports no change only when both the locale and the on flag match; otherwise it gives
        // the locale alias if on, or "off".
        if (instrument.equals(initialInstrument)) {
            AnalyticsBuilder.get().logEventWithParams("Back_same_instr", new HashMap<String, String>() {
                {
                    put("keyb", kbCount == initialKeyboard ? "no_change" : (kbCount == 1 ? "single"
                            : "double"));
                    put("sign", sAlias == initialSignature && kbSign == initialSignatureOn
                            ? "no_change" : kbSign ? sAlias.getAlias() : "off");
                    put("sust", sustain == initialSustain ? "no_change" :
                            (sustain ? "locked" : "unlocked"));
                }
            });
        } else {
            // For a different instrument, the event name carries the instrument name with spaces
            // turned into underscores (Grand Piano gives Back_Grand_Piano), and every parameter
            // gives its current value.
            AnalyticsBuilder.get().logEventWithParams("Back_" + instrument.name.replace(" ", "_"), new HashMap<String, String>()
            {{
                put("keyb", kbCount == 1 ? "single" : "double");
                put("sign", kbSign ? sAlias.getAlias() : "off");
                put("sust", sustain ? "locked" : "unlocked");
            }});
        }

        // Leaves for the main screen, sends its promo event and stops the instrument sound so the
        // preview does not keep playing.
        transitionTo(createScreen(ScreenKind.MAIN));
        game.promoListener.onEvent(PromoConstants.DefaultEvents.OnMainScreen.obtain());
        game.getAudioPlayer().stopSound(instrument);
        return true;
    }

    @Override
    public final void dispose() {
        super.dispose();
        // Each listed entry received its texture in loadAssets before being added, so each one has
        // a texture to free.
        if (nativeAds != null) {
            for (int i = 0; i < nativeAds.size; i++) {
                nativeAds.get(i).texture.dispose();
            }
        }
    }

    /** Refreshes the instrument list. */
    public final void refreshList() {
        // instrumentPanel is set only in setupStage, so a call made before that does nothing.
        if (instrumentPanel != null) {
            instrumentPanel.refreshKeys();
        }
    }

    // Instrument listener
    final class InstrumentListener implements ItemListener {

        /**
         * Id of the last previewed instrument. It starts as the current instrument's id, or 0 when
         * none is current, and stops the same item from replaying its preview.
         */
        int selectedId;

        public InstrumentListener() {
            Instrument selected = instrumentStorage.getCurrent();
            if (selected != null) {
                selectedId = selected.instrumentId;
            }
        }

        @Override
        public final void onItemEvent(int eventCode, CarouselItem element) {
            // Events from any other carousel item type are ignored.
            if (element instanceof KeyboardPanel.KeyItem) {
                final Instrument eventTracked = ((KeyboardPanel.KeyItem) element).getKeyInfo();
                final Instrument selected = instrumentStorage.getCurrent();
                final Instrument selectedObj = ((KeyboardPanel.KeyItem) element).getKeyInfo();
                boolean unlocked = ((KeyboardPanel.KeyItem) element).isUnlocked();

                switch (eventCode) {
                    case ItemEvent.SETTLED: {
                        // The carousel index is saved for every settled item, including locked and
                        // non-playable ones, so the next visit reopens here.
                        settings.setSelectedInstrument(selectedObj.index);
                        // Ids -1 and -2 are not playable instruments.
                        boolean regularInstrument = eventTracked.instrumentId != -1
                                && eventTracked.instrumentId != -2;
                        // Only playable unlocked instruments get a preview and a selection event;
                        // the break then skips the native card impression.
                        if (regularInstrument && unlocked) {
                            // Whatever was current stops first, so two previews never overlap.
                            audioManager.stopSound(selected);
                            // Preview melody
                            if (selectedId != eventTracked.instrumentId) {
                                instrumentStorage.setCurrent(eventTracked);
                                audioManager.playSound(eventTracked);
                            }
                            selectedId = eventTracked.instrumentId;

                            AnalyticsBuilder.get().logEventWithParams("Instrument_selected", new HashMap<String, String>() {
                                {
                                    put("instr_name", eventTracked.name.replace(" ", "_"));
                                }
                            });
                            break;
                        }
                        // Reached by non-playable or locked items; only textured entries from the
                        // track list log an impression.
                        if (eventTracked instanceof TexturedInstrument) {
                            AnalyticsBuilder.get().logEventWithParams("native_card_impression "
                                    , new HashMap<String, String>() {
                                {
                                    put("native_card_name", "" + ((TexturedInstrument) eventTracked).previewName);
                                }
                            });
                        }
                        break;
                    }
                    case ItemEvent.CLICKED:
                        boolean handled = false;
                        if (eventTracked instanceof TexturedInstrument) {
                            // For textured entries, the description field holds the address opened
                            // on click; an empty one is logged but not opened.
                            final String cardUrl = ((TexturedInstrument) eventTracked).description;
                            AnalyticsBuilder.get().logEventWithParams("native_card_click", new HashMap<String, String>() {
                                {
                                    put("native_card_name", "" + ((TexturedInstrument) eventTracked).previewName);
                                }
                            });
                            if (!Strings.isEmpty(cardUrl)) {
                                Gdx.net.openURI(((TexturedInstrument) eventTracked).description);
                            }
                            handled = true;
                        } else if (eventTracked.instrumentId == -1) {
                            AnalyticsBuilder.get().logEvent("Coming_soon");
                            handled = true;
                        }

                        // Native cards and id -1 entries end here. Otherwise a locked item starts
                        // loading and is sent to the platform by name, while an unlocked one
                        // leaves the screen as if back was pressed.
                        if (!handled) {
                            if (!unlocked) {
                                refreshList();
                                ((KeyboardPanel.KeyItem) element).startLoading();
                                ((PianoGame) game).platform.dispatchCommand(142,
                                        new CommandParams().with(selectedObj.name));
                                // The break skips onBackPressed, so a locked item keeps the user
                                // on this screen while it loads.
                                break;
                            }
                            // An unlocked regular item takes the full back path, including its
                            // analytics and the screen transition.
                            onBackPressed();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
