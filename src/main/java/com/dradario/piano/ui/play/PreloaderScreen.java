package com.dradario.piano.ui.play;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.dradario.AppConfigSource;
import com.dradario.asset.ResourceLoader;
import com.dradario.asset.managed.AssetLoader;
import com.dradario.common.display.ScaledViewport;
import com.dradario.common.display.ViewportWrapper;
import com.dradario.piano.PianoGame;
import com.dradario.piano.library.ChordDatabase;

/**
 * Shows the preloader image, starts audio loading on the first render after setup, and shows the
 * promo once loading is done.
 */
public final class PreloaderScreen
  extends BaseScreen
{
  // 0 = created, 1 = stage ready, 2 = loading, 3 = loaded, 4 = finished
  int state;
  private float elapsedTime;
  private rx.subjects.PublishSubject<Void> preloadSubject;

  public PreloaderScreen(PianoGame game)
  {
    super(game, new ScaledViewport(1136.0F, 640.0F), false);
    this.preloadSubject = rx.subjects.PublishSubject.create();
    this.state = 0;
    this.elapsedTime = 0.0F;
  }

  @Override
  protected final ViewportWrapper createStage(Viewport viewport)
  {
    return new ViewportWrapper<>((ScaledViewport)viewport);
  }

  @Override
  protected final ResourceLoader[] createLoadables()
  {
    // setupStage reads its texture from this loader, so it must be assigned here.
    this.secondaryLoader = new AssetLoader(((PianoGame)this.game).assets, "preloader/default");
    return new ResourceLoader[] { this.secondaryLoader };
  }

  @Override
  public final void setupStage(Stage stage)
  {
    super.setupStage(stage);

    ((PianoGame)this.game).platform.dispatchCommand(94, null);

    Image image = new Image(this.secondaryLoader.getAsset());
    stage.addActor(image);

    // Leaves the preloader once loading has finished, the promo config is parsed and the launch
    // promos' interstitial preload has answered.
    rx.Observable.zip(this.preloadSubject, ((AppConfigSource)Gdx.app).getConfigParsed(), ConfigParsedSelector.create())
        .zipWith(((AppConfigSource)Gdx.app).getInterstitialPreload(), (parsed, preloaded) -> parsed)
        .subscribe(ConfigParsedAction.create(this));

    // Set last, so the next render starts loading only after the image and subscription exist.
    this.state = 1;
  }

  @Override
  public final void render(float delta)
  {
    super.render(delta);

    if (1 == this.state) {
      // Advance first so loading is started exactly once, not on every frame.
      this.state = 2;
      ((PianoGame)this.game).setChordDatabase(new ChordDatabase((PianoGame)this.game));
      ((PianoGame)this.game).platform.dispatchCommand(110, null);
      ((PianoGame)this.game).platform.dispatchCommand(120, null);
      ((PianoGame)this.game).getAudioPlayer().loadSounds(((PianoGame)this.game).getInstrumentRepository().getInstruments());
    }

    if (2 == this.state) {
      this.elapsedTime += delta;
      // Both checks must pass, so the preloader stays for at least 2.5 s even when loading
      // finishes sooner.
      if ((((PianoGame)this.game).getAudioPlayer().updateLoading()) && (this.elapsedTime >= 2.5F)) {
        // Leaving state 2 stops further updateLoading calls and sends onNext only once.
        this.state = 3;
        this.preloadSubject.onNext(null);
      }
    }
  }

  static void onConfigParsed(PreloaderScreen screen, Boolean parsed) {
    // The parsed value is unused; finishing is posted to run on the render thread.
    Gdx.app.postRunnable(FinishPreloadTask.create(screen));
  }

  static void finishPreload(PreloaderScreen screen) {
    // The instruments get the coming-soon card (added again, it replaces the first).
    ((PianoGame)screen.game).getInstrumentRepository().addComingSoon();
    screen.state = 4;
    ((PianoGame)screen.game).showPromo();
    // The preloader is gone: the promo events ConfigHelper held back may now show.
    ((AppConfigSource)Gdx.app).getInitialization().onNext(null);
  }

  /**
   * Drops the load signal and keeps only the config-parsed value.
   */
  static Boolean selectStatus(Void signal, Boolean parsed) {
    return parsed;
  }
}
