/*
 * Draws a label's text twice when the shadow is enabled. The first pass is a shadow copy, offset
 * by shadowOffset and tinted by the font colour times the style's shadow colour. The second pass
 * is the text itself in the actor colour times the font colour. Given a ShadedLabelStyle, setStyle
 * uses reflection to swap Label's private style and cache fields, installing a ShaderFontCache
 * that draws through DistanceFieldShader. If that fails, it falls back to Label.setStyle.
 */
package com.dradario.e.a.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dradario.graphics.shader.DistanceFieldShader;

import java.lang.reflect.Field;

/**
 * Custom label with shadow
 */
public class ShadedLabel extends Label {

    /**
     * Shared by every instance to avoid allocating a Color per draw, so labels must be drawn from
     * one thread.
     */
    private static final Color tempColor = new Color();
    private static final Color tempShadowColor = new Color();
    private boolean shadowEnabled;
    /**
     * The default shadow sits one unit below the text.
     */
    private final Vector2 shadowOffset = new Vector2(0, -1);

    public ShadedLabel (CharSequence text, LabelStyle labelStyle) {
        super(text, labelStyle);
    }


    @Override
    public void setStyle(LabelStyle labelStyle) {
        if (labelStyle == null) throw new IllegalArgumentException("style cannot be null.");
        if (labelStyle.font == null) throw new IllegalArgumentException("Missing LabelStyle font.");
        boolean done = labelStyle instanceof ShadedLabelStyle;

        if (done) {
            // Label keeps style and cache private, so they are replaced through reflection
            try {
                // The names must match Label's private fields. Otherwise an exception is thrown
                // and the catch falls back to super.setStyle.
                Field style=Label.class.getDeclaredField("style");
                        style.setAccessible(true);
                        style.set(this, labelStyle);

                Field cache=Label.class.getDeclaredField("cache");
                        cache.setAccessible(true);
                        // Smoothing 0.125 is passed to the shader on every draw.
                        cache.set(this, new ShaderFontCache(labelStyle.font, labelStyle.font.usesIntegerPositions(),  0.125f));

                invalidateHierarchy();
            } catch (Exception e) {
                e.printStackTrace();
                done = false;
            }

        }
        if (!done) {
            super.setStyle(labelStyle);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Lays out first so the cache holds current glyph positions.
        validate();
        Color color = tempColor.set(getColor());
        color.a *= parentAlpha;
        LabelStyle labelStyle = getStyle();
        BitmapFontCache bitmapFontCache = getBitmapFontCache();
        if (labelStyle.background != null) {
            batch.setColor(color.r, color.g, color.b, color.a);
            labelStyle.background.draw(batch, getX(), getY(), getWidth(), getHeight());
        }

        if (shadowEnabled) {
            // Example: a white font and shadowColor (0,0,0,0.5) give (0,0,0,0.5). The shadow is
            // drawn at alpha 0.5 times the label alpha, which already includes parentAlpha. A
            // plain LabelStyle uses fontColor as the shadow tint.
            Color font=tempShadowColor.set(labelStyle.font.getColor());
            final Color shadowColor;

            if(labelStyle instanceof ShadedLabelStyle) {
                shadowColor = ((ShadedLabelStyle) labelStyle).shadowColor;
            }else{
                shadowColor=labelStyle.fontColor;
            }

            if (shadowColor != null)  font.mul(shadowColor);

            bitmapFontCache.tint(font);
            bitmapFontCache.setPosition(getX() + shadowOffset.x, getY() + shadowOffset.y);
            bitmapFontCache.draw(batch, font.a * color.a);
        }

        if (labelStyle.fontColor != null) color.mul(labelStyle.fontColor);
        bitmapFontCache.tint(color);
        // The shadow pass moved the cache, so the position is restored before drawing the text.
        bitmapFontCache.setPosition(getX(), getY());
        bitmapFontCache.draw(batch, color.a);
    }

    public final void enableShadow(boolean enable) {
        shadowEnabled = enable;
    }

    public final void setShadowOffset(float x, float y) {
        this.shadowOffset.x = x;
        this.shadowOffset.y = y;
    }

    public static final class ShadedLabelStyle extends LabelStyle {

        public Color shadowColor;

        public ShadedLabelStyle() {}

        public ShadedLabelStyle(BitmapFont font, Color fontColor) {
            super(font, fontColor);
        }

        public ShadedLabelStyle(BitmapFont font, Color fontColor, Color shadowColor) {
            super(font, fontColor);
            this.shadowColor = shadowColor;
        }
    }


    /**
     * Font cache that draws through the shared DistanceFieldShader when one is available.
     */
    final class  ShaderFontCache extends BitmapFontCache {

        /**
         * DistanceFieldShader.getInstance may return null, in which case the batch's current
         * shader is used.
         */
        private DistanceFieldShader shader;
        private float smoothing;

        public ShaderFontCache(BitmapFont font, boolean integer, float smoothing) {
            super(font, integer);
            this.smoothing = smoothing;
            shader= DistanceFieldShader.getInstance();
        }

        @Override
        public final void draw(Batch spriteBatch, float alphaModulation) {

            if (shader != null) {
                // Flushes so sprites queued earlier keep the previous shader.
                spriteBatch.flush();
                spriteBatch.setShader(shader);
                DistanceFieldShader.setAlpha(alphaModulation);
                DistanceFieldShader.setSmoothing(smoothing);
            }

            // The alpha reaches drawing only through DistanceFieldShader.setAlpha, and the cache
            // is drawn with the overload that takes no alpha.
            super.draw(spriteBatch);
            // Passing null restores the batch's default shader.
            spriteBatch.setShader(null);
        }
    }
}
