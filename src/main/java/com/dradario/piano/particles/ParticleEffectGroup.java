package com.dradario.piano.particles;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * Group that contains actor which draws particle effect.
 */
public final class ParticleEffectGroup extends Group {

    private ParticleEffectActor actor;

    /**
     * Create the ParticleEffectGroup.
     *
     * @param effect ParticleEffect to be showed.
     * @param paused whether the effect starts paused
     */
    public ParticleEffectGroup(final ParticleEffect effect, boolean paused) {
        // The child removes itself from this group when its effect completes. The reference is
        // kept, but restart() does not add it back.
        actor = new ParticleEffectActor(effect, paused);
        addActor(actor);
    }

    /**
     * Restarts the effect.
     */
    public final void restart() {
        actor.restart();
    }

    /**
     * Set a completion listener.
     *
     * @param listener listener with onComplete().
     */
    public final void setListener(final ParticleEffectActor.CompletionListener listener) {
        // Forwarded to the child, which calls it on completion and then removes itself.
        actor.setListener(listener);
    }

}
