/*
 * A key that is invisible at rest: each state change re-attaches its transparent image for a brief
 * flash, and the flash detaches the image again when it ends.
 */
package com.dradario.piano.events;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public final class FadingNote extends Note {
	public FadingNote(Drawable released, Drawable pressed) {
		super(released, pressed);
		this.reset();
		this.getImage().remove();
	}

	@Override
	public final void reset() {
		super.reset();
		this.getImage().getColor().a = 0.0F;
	}

	@Override
	public final void setPressed(boolean pressed) {
		this.reset();
		super.setPressed(pressed);
		Image note = this.getImage();
		this.addActor(note);
		note.clearActions();
		// Either argument plays the same 0.4 s flash: fade in over 0.1 s, hold for 0.1 s, then
		// fade out while shrinking to 0.7 over 0.2 s.
		note.addAction(Actions.sequence(Actions.scaleTo(1.0F, 1.0F), Actions.fadeIn(0.1F), Actions.delay(0.1F), Actions.parallel(Actions.fadeOut(0.2F), Actions.scaleTo(0.7F, 0.7F, 0.2F)), Actions.removeActor()));
	}
}
