/*
 * Builds a popup on an 1136 by 640 frame, with its y scale set from aspectY. It holds two labeled
 * panels side by side and a close button, all over a violet shadow 1.5 times the frame's size.
 * Layout is computed from the frame size, and setFrameSize resizes the frame, moves its origin and
 * repositions the panels and the button.
 */
package com.dradario.piano.ui.header;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.dradario.common.asset.managed.AtlasLoader;

public final class PopupFrame extends Group {

	LabeledButton leftPanel;
	LabeledButton rightPanel;
	Button closeButton;

	public PopupFrame(AtlasLoader assets, LabeledButton leftPanel, LabeledButton rightPanel,
					  ClickListener closeListener, float aspectY) {
		this.leftPanel = leftPanel;
		this.rightPanel = rightPanel;


		Drawable closeDrawable = new TextureRegionDrawable(assets.getRegion("ico_close"));
		closeButton = new Button(closeDrawable);
		closeButton.addListener(closeListener);

		applyFrameSize(1136, 640);
		// A new Group has a y scale of 1, so this sets the y scale to aspectY.
		setScaleY(aspectY / getScaleY());
		layoutPanels();

		Image shadow = new Image(assets.getRegion("shadowKey"));
		shadow.setSize(getWidth() * 1.5f, getHeight() * 1.5f);
		// The shadow reaches a quarter of the frame size past each edge. For 1136 by 640 it is
		// 1704 by 960, starting at -284, -160.
		shadow.setPosition(-getWidth() * 0.25f, -getHeight() * 0.25f);
		shadow.setColor(Color.VIOLET);
		shadow.addAction(Actions.alpha(0.7f));
		this.addActor(shadow);

		this.addActor(leftPanel);
		this.addActor(rightPanel);
		this.addActor(closeButton);
	}

	private void applyFrameSize(float width, float height) {
		setSize(width, height);
		setOrigin(getWidth() * 0.5f, getHeight() * 0.4f);
	}

	private void layoutPanels() {
		// The gap is 5% of each panel's width on either side of the center line, and both panels
		// are vertically centered.
		leftPanel.setPosition(getWidth() / 2 - leftPanel.getWidth() * 1.05f, getHeight() / 2 - leftPanel.getHeight() / 2);
		rightPanel.setPosition(getWidth() / 2 + rightPanel.getWidth() * 0.05f, getHeight() / 2 - rightPanel.getHeight() / 2);

		closeButton.setPosition(getWidth() - closeButton.getWidth() * 1.2f, getHeight() - closeButton.getHeight() * 1.2f);
	}

	public final void setPanelBackground(String background) {
		leftPanel.setBackground(background);
		rightPanel.setBackground(background);
	}

	public final void setFrameSize(float width, float height) {
		applyFrameSize(width, height);
		layoutPanels();
	}
}
