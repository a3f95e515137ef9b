/*
 * An actor that stores a hit width and height for other code to read and set; its hit method
 * passes straight through to BaseActor.
 */
package com.dradario.piano.events;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dradario.piano.ui.actors.BaseActor;

public final class HitArea extends BaseActor {
	private float hitWidth;
	private float hitHeight;

	@Override
	public final Actor hit(float x, float y, boolean touchable) {
		return super.hit(x, y, touchable);
	}

	public final float getHitWidth() {
		return this.hitWidth;
	}

	public final void setHitWidth(float hitWidth) {
		this.hitWidth = hitWidth;
	}

	public final float getHitHeight() {
		return this.hitHeight;
	}

	public final void setHitHeight(float hitHeight) {
		this.hitHeight = hitHeight;
	}
}
