/*
 * Base of the game's scene2d screens, generic over the game type and the viewport. resume builds
 * the stage lazily and runs initialize once. Every resume then re-adds a back-key listener and the
 * stage to the screen's input multiplexer, and pause clears both, so a resume and pause pair
 * leaves no duplicates. show calls the subclass's setupStage and then routes input to the
 * multiplexer. resize, render and dispose handle a null stage, but show and activateInput need
 * resume to have run first.
 */
package com.dradario.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.dradario.common.display.ViewportWrapper;

/**
 * Screen with a scene2d stage. The stage is created on the first resume, so resume must run before
 * show, resize or render use it.
 */
public abstract class GameScreen<T extends BaseGame, G extends Viewport> implements Screen {

    /**
     * True until the first resume. That resume creates the stage and runs initialize once.
     */
    protected boolean firstResume;

    public T game;
    public ViewportWrapper stage;
    protected G viewport;

    protected InputMultiplexer inputMultiplexer;

    public GameScreen(T game, G viewport) {
        this.viewport = viewport;
        this.game = game;
        firstResume = true;
        // One multiplexer serves this screen for its whole life; activateInput makes it the global
        // input processor.
        inputMultiplexer = new InputMultiplexer();
    }

    @Override
    public void resume() {
        if (firstResume) {
            firstResume = false;
            stage = createStage(viewport);
            // initialize runs after the stage exists and before the first show calls setupStage.
            initialize();
        }
        // Added on every resume. pause clears the stage's listeners, so they do not pile up.
        stage.addListener(new InputListener() {

            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                // Only BACK or DEL reach onBackPressed. The event is consumed only if it returns
                // true.
                return (Input.Keys.BACK == keycode || Input.Keys.DEL == keycode) && onBackPressed();
            }

        });
        // pause cleared the multiplexer, so the stage is added once per resume and never twice.
        inputMultiplexer.addProcessor(stage);
    }

    /**
     * Empty hook for one-time setup; it runs only on the first resume.
     */
    protected void initialize() {
    }

    @Override
    public void resize(int width, int height) {
        if (stage != null) {
            // true also centres the camera on the new viewport.
            stage.getViewport().update(width, height, true);
        }
    }

    @Override
    public void show() {
        // setupStage runs before input is enabled, so no touches reach a half-built stage.
        setupStage(stage);
        activateInput();
    }

    /**
     * Enable input for current screen stage.
     */
    public void activateInput() {
        Gdx.input.setInputProcessor(inputMultiplexer);
        // Root touch is enabled on every activation, whatever it was set to before.
        stage.getRoot().setTouchable(Touchable.enabled);
    }

    /**
     * Creates the stage; {@link GameScreen#setupStage(com.badlogic.gdx.scenes.scene2d.Stage)} is called later in {@link GameScreen#show()}
     *
     * @return stage
     */
    protected ViewportWrapper createStage(G viewport) {
        // Also assigns the field, so stage is set even if a caller drops the result.
        return stage = new ViewportWrapper<G>(viewport);
    }

    @Override
    public void render(float delta) {
        // The colour buffer is cleared each frame, even before a stage exists.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        if (stage != null) {
            stage.act(delta);
            stage.draw();
        }
    }

    @Override
    public void hide() {

    }

    @Override
    public void pause() {
        if (stage != null) {
            // Removes all actors and listeners. setupStage rebuilds them on the next show.
            stage.clear();
        }
        // Leaves the multiplexer with no processors, so input sent to it reaches nothing until the
        // next resume.
        inputMultiplexer.clear();
    }

    @Override
    public void dispose() {
        if (stage != null) {
            // A stage exists only after a first resume; a screen disposed before that has nothing
            // to free.
            stage.dispose();
        }
    }

    /**
     * Handle back or delete key press
     *
     * @return true if the event has been handled
     */
    protected boolean onBackPressed() {
        // The default leaves BACK and DEL unconsumed, so the multiplexer passes them on to any
        // later processors.
        return false;
    }

    /**
     * Called from {@link GameScreen#show()}
     *
     * @param stage created earlier
     */
    protected abstract void setupStage(final Stage stage);

    /**
     * @return the parent of this screen.
     */
    public final T getGame() {
        return game;
    }

    /**
     * Returns the same object as the stage field, typed as a plain Stage.
     */
    public final Stage getStage() {
        return stage;
    }

}
