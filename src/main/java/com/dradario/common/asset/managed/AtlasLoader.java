/*
 * Atlas-loading subclass of ManagedAssetLoader that can also look up named regions. The path joins
 * the base class's graphics folder, the name and the pack extension.
 */
package com.dradario.common.asset.managed;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.dradario.asset.managed.ManagedAssetLoader;

/**
 * Loads the texture atlas {@code gfx/<name>.pack} with the AssetManager; {@link #getAsset()}
 * serves it once loaded.
 */
public class AtlasLoader extends ManagedAssetLoader<TextureAtlas> {

    public AtlasLoader(AssetManager assetManager, String name) {
        super(assetManager, graphicsPath + name + packExtension, TextureAtlas.class);
    }

    /**
     * @return the atlas region of that name, or null if the atlas has none
     */
    public AtlasRegion getRegion(String name) {
        // Names are matched by TextureAtlas.findRegion, which returns the first region with that
        // name.
        return getAsset().findRegion(name);
    }

}
