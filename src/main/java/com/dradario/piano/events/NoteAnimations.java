/*
 * Plays a burst on up to two decoration actors: each one grows with a quick ease-in while fading
 * out, then shrinks to nothing and leaves its parent.
 */
package com.dradario.piano.events;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

final class NoteAnimations {
	private static final float[] SCALES = new float[]{1.6F, 2.2F};
	private static final float[] FADES = new float[]{0.6F, 0.5F};

	static void animate(Group group, Actor[] decorations) {
		for(int i = 0; i < decorations.length; ++i) {
			Actor actor = decorations[i];
			actor.setScale(1.0F, 1.0F);
			actor.clearActions();
			actor.setOrigin(actor.getWidth() * 0.5F, actor.getHeight() * 0.25F);
			// Index i picks the scale and the fade time, so decorations may hold at most two
			// actors; the parallel step lasts as long as its fade, 0.6 or 0.5 s.
			actor.addAction(Actions.sequence(Actions.alpha(0.8F), Actions.parallel(Actions.scaleTo(SCALES[i], SCALES[i], 0.16F, Interpolation.pow2In), Actions.fadeOut(FADES[i])), Actions.scaleTo(0.0F, 0.0F, 0.16F), Actions.removeActor()));
			group.addActor(actor);
			// Sent to the back so that it draws behind the group's other children.
			actor.toBack();
		}

	}
}
