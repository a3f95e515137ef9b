/*
 * Draws only the visible children whose x, multiplied by this group's x scale, lies inside an
 * 1136-unit window starting at the negative of the group's own x, so children scrolled fully off
 * either side are skipped.
 */
package com.dradario.piano.ui.header;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.SnapshotArray;

public final class CullingGroup extends Group {

	@Override
	protected void drawChildren(Batch batch, float parentAlpha) {
		parentAlpha *= this.getColor().a;
		SnapshotArray<Actor> children = this.getChildren();
		Actor[] actors = children.begin();
		float left = -getX();
		float limit = left + 1136;
		int i = 0;

		for (int n = children.size; i < n; ++i) {
			Actor child = actors[i];

			if (child.isVisible()) {
				float cx = child.getX() * getScaleX();

				// A child is skipped when it starts past the right edge or ends before the left
				// edge. For example, with group x -500 the window is 500 to 1636, so a 40-wide
				// child at 470 is drawn and one at 450 is not.
				if (!(cx > limit) && !(cx < left - child.getWidth())){
					child.draw(batch, parentAlpha);
				}
			}
		}
		batch.flush();
		children.end();
	}
}
