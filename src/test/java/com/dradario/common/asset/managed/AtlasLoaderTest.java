/*
 * Loads a tiny texture atlas through AtlasLoader and a real AssetManager on the desktop JVM, with
 * libGDX's GL, application and graphics globals replaced by do-nothing proxies. After the manager
 * finishes loading, the loader must return region "key" with the expected x, width and height.
 * Disposing the loader must leave the manager with no loaded assets.
 */
package com.dradario.common.asset.managed;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.utils.GdxNativesLoader;

import java.io.File;
import java.lang.reflect.Proxy;

import org.junit.Test;

public class AtlasLoaderTest {

    /** Stands in for the GL context, graphics and application: calls do nothing, ints answer 1. */
    private static <T> T noOp(Class<T> type) {
        // Besides ints answering 1, boolean methods answer false and every other method answers
        // null, so void GL calls do nothing and object getters give null.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> method.getReturnType() == int.class ? 1
                        : method.getReturnType() == boolean.class ? false : null));
    }

    @Test
    public void servesRegionOfLoadedAtlas() {
        // Native code is loaded first because pixmap and texture loading call into it.
        GdxNativesLoader.load();
        Gdx.gl = Gdx.gl20 = noOp(GL20.class);
        Gdx.app = noOp(Application.class);
        Gdx.graphics = noOp(Graphics.class);
        // Asset names resolve to files under src/test/resources, so "test/tiny" is looked up
        // relative to that folder.
        AssetManager manager = new AssetManager(name -> new FileHandle(new File("src/test/resources", name)));
        AtlasLoader loader = new AtlasLoader(manager, "test/tiny");

        loader.load();
        // finishLoading blocks until every queued asset is loaded, so getRegion is only called
        // once the atlas is in the manager.
        manager.finishLoading();
        AtlasRegion region = loader.getRegion("key");

        assertEquals(1, region.getRegionX());
        assertEquals(2, region.getRegionWidth());
        assertEquals(3, region.getRegionHeight());
        loader.dispose();
        // Zero loaded assets shows that the loader's dispose unloads everything its load queued.
        assertEquals(0, manager.getLoadedAssets());
        manager.dispose();
    }
}
