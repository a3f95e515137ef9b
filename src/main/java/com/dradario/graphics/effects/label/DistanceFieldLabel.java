/*
 * A scene2d Label that can render distance-field fonts with an optional drop shadow. Given a
 * DistanceFieldLabelStyle, setStyle swaps the superclass's style and font cache for a cache whose
 * draw binds the shared distance-field shader and sets its alpha and smoothing uniforms; any other
 * style, or a reflection failure, keeps plain Label behaviour. draw paints the background, then
 * the shadow copy of the text at the shadow offset, then the text itself, reusing one font cache
 * by re-tinting and moving it between passes.
 */
package com.dradario.graphics.effects.label;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dradario.graphics.shader.DistanceFieldShader;

import java.lang.reflect.Field;

@SuppressWarnings("NullableProblems")
public final class DistanceFieldLabel extends Label {

    /**
     * The scratch colors (text, shadow) are shared by every label, so labels must all be drawn from
     * one thread.
     */
    private static final Color tempColor = new Color();
    private static final Color tempShadowColor = new Color();

    private final DistanceFieldShader shader = DistanceFieldShader.getInstance();
    /**
     * Starts false and is set only by enableShadow.
     */
    private boolean shadowEnabled;
    /**
     * Defaults to one unit below the text.
     */
    private final Vector2 shadowOffset = new Vector2(0, -1);

    public DistanceFieldLabel(CharSequence text, LabelStyle style) {
        super(text, style);
    }

    @Override
    public void setStyle(LabelStyle style) {
        if (style == null) throw new IllegalArgumentException("style cannot be null.");
        if (style.font == null) throw new IllegalArgumentException("Missing LabelStyle font.");
        boolean distanceField = style instanceof DistanceFieldLabelStyle;
        if (distanceField) {
            try {
                // Label keeps style and cache private, so they are replaced through reflection.
                Field styleField = Label.class.getDeclaredField("style");
                styleField.setAccessible(true);
                styleField.set(this, style);

                Field cacheField = Label.class.getDeclaredField("cache");
                cacheField.setAccessible(true);
                BitmapFontCache fontCache = new DistanceFieldFontCache(style.font, style.font.usesIntegerPositions(), .125f);
                cacheField.set(this, fontCache);

                // Compute minimum and preferred widths and heights.
                invalidateHierarchy();
            } catch (Exception e) {
                e.printStackTrace();
                // Falling back to super.setStyle keeps the label usable with a normal cache.
                distanceField = false;
            }
        }
        if (!distanceField) {
            super.setStyle(style);
        }
    }

    final class DistanceFieldFontCache extends BitmapFontCache {
        private float smoothing = .125f;

        public DistanceFieldFontCache(BitmapFont font, boolean integer, float smoothing) {
            super(font, integer);
        }

        @Override
        public void draw(Batch batch, float alphaModulation) {
            // With no shader the cache draws with the batch's current shader.
            if (shader != null) {
                // Flushing first makes sprites already queued draw with the previous shader.
                batch.flush();
                batch.setShader(shader);
                shader.setUniformf("u_alpha", alphaModulation);
                // Half the clamped smoothing sets the band around the 0.5 edge: 0.125 gives
                // u_lower 0.4375 and u_upper 0.5625.
                float smoothing = MathUtils.clamp(this.smoothing, 0, 1) * 0.5f;
                shader.setUniformf("u_lower", 0.5f - smoothing);
                shader.setUniformf("u_upper", 0.5f + smoothing);
            }
            super.draw(batch);
            // Setting null restores the batch's default shader for the actors drawn after this
            // one.
            batch.setShader(null);
        }
    }

    public static final class DistanceFieldLabelStyle extends Label.LabelStyle {
        /**
         * Optional
         */
        public Color shadowColor;

        public DistanceFieldLabelStyle() {
        }

        public DistanceFieldLabelStyle(BitmapFont font, Color fontColor, Color shadowColor) {
            super(font, fontColor);
            this.shadowColor = shadowColor;
        }
    }

    /**
     * Turns the shadow on; the argument is not used.
     */
    public void enableShadow(boolean enabled) {
        shadowEnabled = true;
    }

    /**
     * Sets the shadow offset to (0, -2); the arguments are not used.
     */
    public void resetShadowOffset(float x, float y) {
        shadowOffset.x = 0;
        shadowOffset.y = -2;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // validate() brings the layout and the cached glyphs up to date before their positions are
        // used.
        validate();

        Color color = tempColor.set(getColor());
        color.a *= parentAlpha;
        LabelStyle style = getStyle();
        BitmapFontCache fontCache = getBitmapFontCache();
        if (style.background != null) {
            batch.setColor(color.r, color.g, color.b, color.a);
            style.background.draw(batch, getX(), getY(), getWidth(), getHeight());
        }
        if (shadowEnabled) {
            // The shadow starts from the font's color scaled by parentAlpha and is multiplied by
            // the style's shadowColor, or by fontColor for a plain LabelStyle.
            Color fontColor = tempShadowColor.set(style.font.getColor());
            fontColor.a *= parentAlpha;
            Color shadowColor =
                    style instanceof DistanceFieldLabelStyle
                            ? ((DistanceFieldLabelStyle) style).shadowColor
                            : style.fontColor;
            if (shadowColor != null) fontColor.mul(shadowColor);
            fontCache.tint(fontColor);
            fontCache.setPosition(getX() + shadowOffset.x, getY() + shadowOffset.y);
            // The modulation is the shadow alpha times the label alpha; for example, 0.5 and 0.8
            // give 0.4.
            fontCache.draw(batch, fontColor.a * color.a);
        }
        // The main pass tints with the actor color times fontColor and draws at the label's own
        // position after the shadow, so the text sits on top.
        if (style.fontColor != null) color.mul(style.fontColor);
        fontCache.tint(color);
        fontCache.setPosition(getX(), getY());
        fontCache.draw(batch, color.a);
    }
}
