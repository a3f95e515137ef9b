package com.dradario.piano.particles;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.dradario.asset.ResourceLoader;

/**
 * Resource loader for libGDX ParticleEffect asset.
 */
public final class ParticleEffectLoader extends ResourceLoader<ParticleEffect> {

    private ParticleEffect effect;
    private String imagesDir;
    private float scale;

    /**
     * Creates the ParticleEffectLoader.
     *
     * @param fileName  a file name
     * @param imagesDir a path to images directory
     * @param scale effect size
     */
    public ParticleEffectLoader(final String fileName, final String imagesDir, float scale) {
        super(fileName, ParticleEffect.class);
        // Created up front, so getEffect() returns a non-null effect even before load().
        effect = new ParticleEffect();
        this.imagesDir = imagesDir;
        this.scale = scale;
    }

    public ParticleEffectLoader(final String fileName, final String imagesDir) {
        // A scale of 1 keeps the sizes from the effect file.
        this(fileName, imagesDir, 1);
    }

    @Override
    public final void load() {
        super.load();
        // fileName is the inherited field. Both the effect file and its images resolve as internal
        // files.
        effect.load(Gdx.files.internal(fileName), Gdx.files.internal(imagesDir));
        // Scaling runs after loading, so it multiplies the loaded sizes. A scale of 0.5 halves
        // them.
        effect.scaleEffect(scale);
    }

    @Override
    public final void unload() {
        super.unload();
        // The same instance is kept, so getEffect() returns a disposed effect after unload().
        effect.dispose();
    }

    public final ParticleEffect getEffect() {
        return effect;
    }
}
