/*
 * A GameScreen that loads its assets on resume and releases them on pause, using loaders created
 * once in initialize. The loaded flag keeps the two in step, so a pause followed by a resume
 * reloads everything.
 */
package com.dradario.common;

import com.badlogic.gdx.utils.viewport.Viewport;
import com.dradario.asset.ResourceLoader;
import com.dradario.common.asset.managed.AtlasLoader;
import com.dradario.asset.managed.AssetLoader;

/**
 * Utility class to provide asset loading for {@link GameScreen}
 *
 * @param <T> Game type
 * @param <G> Viewport type
 */
public abstract class LoadableScreen<T extends BaseGame, G extends Viewport> extends GameScreen<T, G> {

    protected AtlasLoader mainLoader;

    protected AssetLoader secondaryLoader;


    protected ResourceLoader<?>[] loadables;

    protected boolean loaded;

    public LoadableScreen(T game, G viewport) {
        super(game, viewport);
    }

    @Override
    public void resume() {
        super.resume();
        if (!loaded) {
            loadAssets(loadables);
        }
    }


    @Override
    protected final void initialize() {
        super.initialize();
        // Loaders are created once, after the superclass initialization, and reused on every
        // reload.
        loadables = createLoadables();
    }

    protected void loadAssets(ResourceLoader[] loadables) {
        for (ResourceLoader i : loadables) {
            i.load();
        }
        // All loaders queue their assets first, then one blocking finishLoading completes them, so
        // each refresh sees every asset ready.
        game.assets.finishLoading();
        for (ResourceLoader i : loadables) {
            i.refresh();
        }
        loaded = true;
    }

    @Override
    public void pause() {
        super.pause();
        if (loaded) {
            ResourceLoader[] loadables = this.loadables;
            // Cleared before the loaders are disposed, so the next resume loads them again.
            loaded = false;
            for (ResourceLoader i : loadables) {
                i.dispose();
            }
        }
    }

    /**
     * @return resource loaders of this screen
     */
    protected abstract ResourceLoader[] createLoadables();

}
