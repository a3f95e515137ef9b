package com.dradario.asset.font;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.dradario.asset.ResourceLoader;
import com.dradario.asset.resolver.InternalResolverHolder;

/**
 * Loads bitmap font and its texture image.
 * <p><b>BitmapFontLoader should be disposed after using.</b>
 * <p><b>Must be called in a libgdx thread that has a GL context.</b></p>
 */
public final class BitmapFontLoader extends ResourceLoader<BitmapFont> {

    /**
     * Filters used only by refresh. Load leaves the texture's filters as the font created them.
     */
    private TextureFilter minFilter = TextureFilter.Linear;
    private TextureFilter magFilter = TextureFilter.Linear;

    private String fontFile;
    private String imageFile;
    private FileHandleResolver resolver;
    private BitmapFont font;

    public BitmapFontLoader(String fileName) {
        // One name serves for the resource, the .fnt file and the .png image. With the default
        // paths, "score" gives "fonts/score.fnt" and "fonts/score.png".
        this(fileName, fileName, fileName);
    }

    /**
     * Creates new {@code BitmapFontLoader} instance.
     *
     * @param fileName Resource file name
     * @param fontName Font file name
     * @param imageName Image file name
     */
    private BitmapFontLoader(String fileName, String fontName, String imageName){
        super(fileName, BitmapFont.class);
        // Paths are built once from the static prefixes, so later changes to fontPath or the
        // extensions do not affect this loader.
        this.fontFile = fontPath + fontName + fntExtension;
        this.imageFile = fontPath + imageName + pngExtension;
    }

    @Override
    public final void load() {
        if (!isLoaded) {
            if (resolver == null) {
                // Falls back to the shared internal resolver on first load. That resolver is kept
                // for later reloads.
                resolver = InternalResolverHolder.getResolver();
            }
            // false means the glyphs are not flipped, matching y-up coordinates.
            font = new BitmapFont(resolver.resolve(fontFile), resolver.resolve(imageFile), false);
            isLoaded = true;
        }
    }

    public final BitmapFont getFont() {
        return font;
    }

    @Override
    public final void dispose() {
        if (isLoaded) {
            // Cleared first so a repeated dispose is a no-op and load can create the font again.
            isLoaded = false;
            font.dispose();
        }
    }

    @Override
    public final void refresh() {
        if (isLoaded) {
            font.getRegion().getTexture().setFilter(minFilter, magFilter);
        }
    }

}
