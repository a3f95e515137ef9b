/*
 * Base libGDX application that owns the active Screen, the AssetManager and the session
 * statistics. It forwards each lifecycle callback to the current screen when one is set. create
 * must run before dispose, because dispose releases the AssetManager that create builds. setScreen
 * retires the old screen before starting the new one.
 */
package com.dradario.common;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.dradario.app.AppConfig;
import com.dradario.app.Initializable;
import com.dradario.app.PreferenceStore;
import com.dradario.app.SessionStats;

public abstract class BaseGame implements ApplicationListener {

    protected Screen screen;
    protected AppConfig config;
    protected SessionStats sessionStats;
    public Initializable platform;

    public AssetManager assets;
    public static float designHeight;
    public static float designWidth;

    public BaseGame(final Initializable platform, final AppConfig appConfig, final float w, final float h) {
        config = appConfig != null ? appConfig : new AppConfig.Builder().build();
        this.platform = platform;
        // The design size is static, so every construction overwrites it with these fixed values
        // for all instances.
        designWidth = 640.0F;
        designHeight = 1136.0F;
    }

    @Override
    public void create() {
        if (config.isAnalyticsEnabled()) {
            Gdx.app.setLogLevel(Application.LOG_DEBUG);
        }
        assets = new AssetManager();
        Texture.setAssetManager(assets);
        sessionStats = new SessionStats(PreferenceStore.getInstance());
        // Each create counts as one app start, and the stats are flushed at once after the version
        // code is recorded.
        sessionStats.incrementStartCount();
        sessionStats.setVersionCode(config.getVersionCode());
        sessionStats.flush();
    }

    @Override
    public void pause() {
        if (screen != null) {
            screen.pause();
        }
    }

    @Override
    public void resume() {
        if (screen != null) {
            screen.resume();
            // show is called again after resume, in the same order setScreen uses for a new
            // screen.
            screen.show();
        }
    }

    @Override
    public void resize(int width, int height) {
        if (screen != null) {
            screen.resize(width, height);
        }
    }

    @Override
    public void render() {
        // For example, a 0.1 s stall reaches the screen as 0.0333 s, so one long frame cannot
        // advance the game by more than that.
        if (screen != null) {
            // frame time is capped at 1/30 s
            screen.render(Math.min(Gdx.graphics.getDeltaTime(), 1.0f / 30.0f));
        }
    }

    @Override
    public void dispose() {
        if (screen != null) {
            screen.dispose();
        }
        assets.dispose();
    }

    /**
     * @return app configurations
     */
    public final AppConfig getConfig() {
        return config;
    }

    /**
     * @return active screen
     */
    public final Screen getScreen() {
        return screen;
    }

    public void setScreen(Screen screen) {
        if (screen == null) {
            return;
        }
        // Passing the screen that is already active disposes it and then resumes it as the new
        // one.
        if (this.screen != null) {
            this.screen.pause();
            this.screen.hide();
            this.screen.dispose();
        }
        // The new screen is resumed, shown and sized to the current window before it is stored as
        // the active screen.
        screen.resume();
        screen.show();
        screen.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        this.screen = screen;
    }

    @Override
    public String toString() {
        return getName();
    }

    /**
     * @return the name of this game
     */
    public abstract String getName();

}
