/*
 * Base for the game's scene2d screens. It fades the stage in on show, fades it out before
 * switching screens, and on pause saves per-screen state of type VS to restore on the next show.
 * Subclasses override saveState and restoreState. Because show runs setupStage first, restored
 * state lands on a stage that is already set up. Text goes through platform commands for
 * translation and localization, and in debug mode a label shows the frame rate.
 */
package com.dradario.piano.ui.play;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.dradario.common.GameScreen;
import com.dradario.common.LoadableScreen;
import com.dradario.app.CommandParams;
import com.dradario.asset.font.TtfFontLoader;
import com.dradario.custoppromos.PromoConstants;
import com.dradario.e.a.widget.ShadedLabel;
import com.dradario.piano.PianoGame;
import com.dradario.piano.PianoSettings;

public abstract class BaseScreen<T extends Viewport, VS> extends LoadableScreen<PianoGame, T> implements Translator
{
	/**
	 * Int constants for createScreen. Only PRELOADER (2), MAIN (3, the play screen) and SETTINGS (4)
	 * map to a screen.
	 */
	public static final class ScreenKind {
		public static final int SCREEN_1 = 1;
		public static final int PRELOADER = 2;
		public static final int MAIN = 3;
		public static final int SETTINGS = 4;
		public static final int SCREEN_5 = 5;
		public static final int SCREEN_6 = 6;

		private static final int[] allKinds = {
            SCREEN_1,
            PRELOADER,
            MAIN,
            SETTINGS,
            SCREEN_5,
			SCREEN_6
        };

		public static int[] values() {
			// Returns a copy, so callers cannot change the shared array.
			return allKinds.clone();
		}

		protected ScreenKind() {
		}
	}

	public BaseScreen(PianoGame game, T viewport, boolean needsTransition)
	{
		super(game, viewport);
		this.needsTransition = needsTransition;
		settings = game.getSettings();
	}
	
	protected void restoreState(VS state){}
	
	protected VS saveState() { return null; }
	
	@Override
	public void pause()
	{
		// Captured before the parent pauses. show restores it once and clears it, so a later show
		// without a pause starts fresh.
		savedState = saveState();
		super.pause();
	}
	
	@Override
	public void show()
	{
		setupStage(stage);
		if (savedState != null)
		{
			restoreState(savedState);
			savedState = null;
		}
	}
	
	protected final void showFps(BitmapFont font)
	{
		PianoGame game = getGame();
		boolean showFps = game.getConfig().isDebugMode();
		if (showFps)
		{
			ShadedLabel.ShadedLabelStyle labelStyle = new ShadedLabel.ShadedLabelStyle(font, Color.GREEN);
			fpsLabel = new ShadedLabel("", labelStyle);
			// Placed at the left gutter edge, 600 units up, with touch disabled so the label never
			// takes input meant for actors beneath it.
			fpsLabel.setPosition(viewport.getLeftGutterWidth(), 600.0f);
			fpsLabel.setTouchable(Touchable.disabled);
			stage.addActor(fpsLabel);
		}
	}
	
	@Override
	public void render(float delta)
	{
		super.render(delta);
		if (fpsLabel != null)
		{
			// Updated every frame after the stage renders, and only when debug mode created the
			// label.
			int fps = Gdx.graphics.getFramesPerSecond();
			fpsLabel.setText(fps + "");
		}
	}

	@Override
	public void hide() {
		super.hide();
	}

	@Override
	public void resume() {
		super.resume();
	}

	@Override
	protected void setupStage(Stage stage)
	{
		if (pendingScreen != null)
        {
			needsTransition = false;
			transitionTo(pendingScreen);
		}
		else
		{
			// The stage starts fully transparent, fades in over half a second, and only then
			// accepts input. The last action returns true, so it runs once and is removed.
			stage.addAction(Actions.sequence(Actions.alpha(0), Actions.fadeIn(0.5f), new Action() {
				
				@Override
				public boolean act(float delta) {
					activateInput();
					return true;
				}
			}));
		}
		// The pending action is queued after the fade-in or transition and then consumed, so it
		// runs on this show only.
		if (pendingAction != null)
		{
			stage.addAction(pendingAction);
			pendingAction = null;
		}
	}
	
	public final void navigateTo(GameScreen screen, boolean needsTransition)
	{
		if (screen instanceof BaseScreen<?, ?>)
		{
			BaseScreen<?, ?> base = (BaseScreen<?, ?>) screen;
			// transitionTo only queues the fade-out, so the flag set on the target below is in
			// place before the screen actually switches.
			transitionTo(screen);
			base.needsTransition = needsTransition;
		}
		else
			game.setScreen(screen);
	}

	public final void transitionTo(final GameScreen screen)
	{
		// Fades out over half a second, then switches screens inside the final action, which
		// returns true to finish.
		stage.addAction(Actions.sequence(Actions.fadeOut(0.5f), new Action() {
			
			@Override
			public boolean act(float delta) {
				game.setScreen(screen);
				// PianoGame.skipTransitionEvent suppresses the promo event for one transition and
				// is then cleared.
				if (PianoGame.skipTransitionEvent)
					PianoGame.skipTransitionEvent = false;
				else
					game.promoListener.onEvent(PromoConstants.DefaultEvents.OnScreenTransition.obtain());
				return true;
			}
		}));
		// Disabled at once, so no touch reaches the old screen during the fade.
		stage.getRoot().setTouchable(Touchable.disabled);
	}

	final GameScreen createScreen(int screenKind)
	{
		PianoGame game = getGame();
		BaseScreen screen = null;
		switch (screenKind)
		{
			case ScreenKind.MAIN:
				screen = new PlayScreen(game);
				break;
			case ScreenKind.SETTINGS:
				screen = new SettingsScreen(game);
				break;
			case ScreenKind.PRELOADER:
				screen = new PreloaderScreen(game);
				break;
			// Any other kind, including SCREEN_1, SCREEN_5 and SCREEN_6, leaves screen null, and
			// the caller receives null.
			default:
				break;
		}

		return screen;
	}
	
	protected final void setNeedsTransition(boolean needsTransition)
	{
		this.needsTransition = needsTransition;
	}
	
	public final void setPendingAction(Action action)
	{
		pendingAction = action;
	}
	
	/**
	 * Declared volatile, so a write made on one thread is seen by reads on another.
	 */
	protected volatile boolean needsTransition;
	protected final PianoSettings settings;
	TtfFontLoader labelFont;
	private Action pendingAction;
	private BaseScreen pendingScreen;
	private VS savedState;
	private ShadedLabel fpsLabel;

	@Override
	public final String translate(String source)
	{
		CommandParams params = new CommandParams().with(source);
		// Command 161 maps the source text to display text, and command 162 then tells whether to
		// reverse it, so "abc" would come back as "cba".
		String key = game.platform.dispatchCommand(161, params).asString();
		// The platform tells whether the text has to be shown reversed
        return game.platform.dispatchCommand(162, null).asBoolean() ? new StringBuilder(key).reverse().toString() : key;
	}
	
	public final String localize(String key)
	{
		CommandParams params = new CommandParams().with(key);
		// Command 160 returns the localized string for the key.
		return game.platform.dispatchCommand(160, params).asString();
	}
}
