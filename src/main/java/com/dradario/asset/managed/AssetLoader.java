/*
 * Texture-loading subclass of ManagedAssetLoader. The path joins the base class's graphics folder
 * and png extension constants around the given name.
 */
package com.dradario.asset.managed;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;

/**
 * Loads the texture {@code gfx/<name>.png} with the AssetManager; {@link #getAsset()} serves it
 * once loaded.
 */
public class AssetLoader extends ManagedAssetLoader<Texture> {

    public AssetLoader(AssetManager assetManager, String name) {
        super(assetManager, graphicsPath + name + pngExtension, Texture.class);
    }

}
