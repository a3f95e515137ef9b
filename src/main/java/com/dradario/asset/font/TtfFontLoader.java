package com.dradario.asset.font;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter;
import com.dradario.common.display.Strings;
import com.dradario.asset.ResourceLoader;

import java.util.Locale;

/**
 * Loads TTF font with FreeType extension. Using {@link Builder} for initialize the TTF font loader.
 * <p><b>TtfFontLoader should be disposed after using.</b>
 * <p><b>Must be called in a libgdx thread that has a GL context.</b></p>
 */
public final class TtfFontLoader extends ResourceLoader<BitmapFont> {

    /**
     * Full path of the chosen .ttf file, fixed once in the constructor.
     */
    private String fontPath;
    private FileHandleResolver resolver;
    private FreeTypeFontParameter parameters;
    private BitmapFont font;

    /**
     * {@code TtfFontLoader} builder.
     * <p>Font preferences can be changed with {@link #setParameters(FreeTypeFontParameter)}.
     */
    public static final class Builder {

        private final String fontName;
        /**
         * Each builder starts with its own parameter object. setParameters replaces it, and
         * Options.build writes into whichever object is current at that time.
         */
        private FreeTypeFontParameter parameters = new FreeTypeFontParameter();
        private FileHandleResolver resolver;

        private Builder(String fontName) {
            this.fontName = fontName;
        }

        public final Builder setParameters(FreeTypeFontParameter parameters) {
            this.parameters = parameters;
            return this;
        }

        public final Options options() {
            return new Options();
        }

        public final TtfFontLoader build() {
            return new TtfFontLoader(this);
        }

        /**
         * {@code TtfFontLoader} options.
         */
        public final class Options {

            //region Initialization fields

            private int size = 48;
            private boolean mipmap = true;
            private TextureFilter minFilter = TextureFilter.Linear;
            private TextureFilter magFilter = TextureFilter.Linear;

            private Options() {
            }

            //endregion

            //region Setters

            /**
             * Adds supporting {@code characters} to the current configuration of the FreeType font.
             *
             * @param characters Supporting characters
             * @param override   Override current supporting characters. If {@code true}
             *                   {@code characters} erase all the previous characters of supporting font,
             *                   if {@code false} characters will just be added
             * @return {@code Options} itself
             */
            public final Options addCharacters(String characters, boolean override) {
                // Empty input leaves the character set unchanged, even with override true.
                // Appending does not remove characters already present.
                if (!Strings.isEmpty(characters)) {
                    parameters.characters = !override ? parameters.characters + characters : characters;
                }
                return this;
            }

            /**
             * Sets the font size.
             * @param size Font size
             * @return {@code Options} itself.
             */
            public final Options setSize(int size){
                this.size = size;
                return this;
            }

            //endregion

            //region Builds

            public final TtfFontLoader build() {
                // The built loader keeps a reference to this same parameters object. A later build
                // from the same builder therefore also changes size and filters seen by earlier
                // loaders.
                parameters.size = size;
                parameters.magFilter = magFilter;
                parameters.minFilter = minFilter;
                // Options is an inner class, so Builder.this is the builder that created it.
                return Builder.this.build();
            }

            //endregion

        }

    }

    /**
     * Creates {@code TtfFontLoader} {@link Builder} by {@code fontName}.
     *
     * @param fontName Name of the actual font file
     * @return {@code Builder} instance
     */
    public static Builder builder(String fontName) {
        return new Builder(fontName);
    }

    //region Constructors

    private TtfFontLoader(Builder builder) {
        super(builder.fontName, BitmapFont.class);

        // Pick font by locale
        final String localeStr = "_" + Locale.getDefault().getLanguage();
        // Tries a language-specific file first. For example, name "main" with default language
        // "de" probes "fonts/main_de.ttf" under the default fontPath. If that file is absent,
        // "fonts/main.ttf" is used.
        final FileHandle internalFont = Gdx.files.internal(ResourceLoader.fontPath + this.fileName + localeStr + ".ttf");
        // This local fileName shadows the field. The field keeps the plain name passed to the
        // builder.
        final String fileName = internalFont.exists() ? this.fileName + localeStr : this.fileName;

        this.fontPath = ResourceLoader.fontPath + fileName + ".ttf";
        this.resolver = builder.resolver;
        this.parameters = builder.parameters;
    }

    //endregion

    //region Overrided methods

    @Override
    public final void load() {
        // Generates the font at most once, until dispose clears the flag.
        if (!isLoaded) {
            final FreeTypeFontGenerator generator;
            if (resolver != null) {
                generator = new FreeTypeFontGenerator(resolver.resolve(fileName));
            } else {
                generator = new FreeTypeFontGenerator(Gdx.files.internal(fontPath));
            }
            font = generator.generateFont(parameters);
            // The generator is only needed to produce the font. The generated font stays usable
            // after the generator is disposed.
            generator.dispose();
            isLoaded = true;
        }
    }

    public final BitmapFont getFont() {
        return font;
    }

    @Override
    public final void dispose() {
        if (isLoaded) {
            // The flag is cleared before disposing, so a second dispose does nothing and a later
            // load generates a new font.
            isLoaded = false;
            font.dispose();
        }
    }

    @Override
    public final void refresh() {
        if (isLoaded) {
            // Does nothing before load. Only the texture of the font's first region gets the
            // filters.
            font.getRegion().getTexture().setFilter(parameters.minFilter, parameters.magFilter);
        }
    }

    //endregion

    /**
     * Returns the TTF font parameters.
     *
     * @return The parameters of the generated {@link BitmapFont}
     */
    public final FreeTypeFontParameter getParameters() {
        return parameters;
    }

}
