/*
 * Builds a non-touchable frame from a base image, two copies of one edge image with the left copy
 * mirrored, and a center image. Horizontal positions use the group's width after
 * ActorUtils.copySize, and each edge sits inset from its side by 40% of the edge width. The edges
 * and the center image stay vertically centered, and resizeHeight re-centers them after a height
 * change.
 */
package com.dradario.piano.ui.header;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.dradario.graphics.effects.scene.ActorUtils;

public final class KeyFrameGroup extends Group {

	private Image baseImage;
	private Image leftEdge;
	private Image rightEdge;
	private Image centerImage;

	public KeyFrameGroup(TextureRegion base, TextureRegion edge, TextureRegion center) {
		if (base == null || edge == null || center == null) {
			throw new IllegalArgumentException("regions can not be null");
		}

		baseImage = new Image(base);
		leftEdge = new Image(edge);
		rightEdge = new Image(edge);
		centerImage = new Image(center);

		rightEdge.setOrigin(Align.center);
		leftEdge.setOrigin(Align.center);
		centerImage.setOrigin(Align.center);

		leftEdge.setScaleX(-1);

		float edgeWidth = leftEdge.getWidth();
		float edgeOffset = 0.4f * edgeWidth;

		ActorUtils.copySize(baseImage, this);

		centerImage.setX(getWidth() * 0.5f - centerImage.getWidth() * 0.5f);
		leftEdge.setX(edgeOffset);
		// For example, a group 200 wide with 50-wide edges gives an offset of 20, so the left edge
		// sits at 20 and the right at 130. The mirrored left edge flips around its center origin,
		// so it still covers 20 to 70.
		rightEdge.setX(getWidth() - edgeOffset - rightEdge.getWidth());

		this.addActor(baseImage);
		this.addActor(rightEdge);
		this.addActor(leftEdge);
		this.addActor(centerImage);

		layoutParts();

		setTouchable(Touchable.disabled);
	}

	private void layoutParts() {
		centerVertically(rightEdge);
		centerVertically(leftEdge);
		centerVertically(centerImage);
	}

	private void centerVertically(Actor actor) {
		actor.setY(getHeight() * 0.5f - actor.getHeight() * 0.5f);
	}

	public void resizeHeight(float height) {
		// A zero or negative height leaves both sizes unchanged, but the parts are still
		// re-centered.
		if (height > 0) {
			baseImage.setHeight(height);
			setHeight(height);
		}

		layoutParts();
	}


}
