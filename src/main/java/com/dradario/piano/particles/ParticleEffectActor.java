/*
 * Wraps a libGDX ParticleEffect in a scene2d Actor so the stage drives it. act advances the effect
 * by the frame delta while playing, draw renders it, and the position setters keep the effect's
 * origin on the actor's position. Once the effect reports complete, the optional listener is told
 * and the actor removes itself from its parent.
 */
package com.dradario.piano.particles;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Actor for showing ParticleEffect.
 */
public final class ParticleEffectActor extends Actor {

    private ParticleEffect effect;
    private CompletionListener listener;
    private boolean playing;

    /**
     * Effect Listener, invoke listener onComplete of effect.
     */
    public interface CompletionListener {
        void onComplete(final ParticleEffectActor actor);
    }

    /**
     * Create the ParticleEffectActor.
     *
     * @param effect ParticleEffect to be showed.
     * @param paused whether the effect starts paused
     */
    public ParticleEffectActor(final ParticleEffect effect, boolean paused) {
        this.effect = effect;

        // Only the first emitter's first sprite texture gets linear filtering, and the effect must
        // have at least one emitter with a sprite or this chain throws.
        this.effect.getEmitters()
                .get(0)
                .getSprites().first()
                .getTexture()
                .setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // A paused actor does not advance until restart sets playing to true.
        playing = !paused;
        if (playing) {
            this.effect.start();
        }
    }

    public final void restart() {
        effect.reset();
        playing = true;
    }

    @Override
    public final void setY(float y) {
        super.setY(y);
        effect.setPosition(getX(), getY());
    }

    @Override
    public final void setX(float x) {
        super.setX(x);
        effect.setPosition(getX(), getY());
    }

    @Override
    public final void setPosition(float x, float y) {
        super.setPosition(x, y);
        effect.setPosition(getX(), getY());
        // Scaling by 1 leaves the effect's size as it was.
        effect.scaleEffect(1f);
    }

    @Override
    public final void act(float delta) {
        if (playing) {
            effect.update(delta);
        }
        // The completion check runs every frame, even when not playing. The listener runs before
        // remove, so it still sees the actor attached.
        if (effect.isComplete()) {
            if (listener != null) {
                listener.onComplete(this);
            }
            remove();
        }
    }

    @Override
    public final void draw(final Batch batch, float parentAlpha) {
        effect.draw(batch);
    }

    public final ParticleEffect getEffect() {
        return effect;
    }

    public final void setListener(final CompletionListener listener) {
        this.listener = listener;
    }

}
