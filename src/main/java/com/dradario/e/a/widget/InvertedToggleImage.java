/*
 * A ToggleImage that reverses the press feedback. A press shows the unchecked image and a release
 * shows the checked one, so the resting state after a touch is checked. Unlike the base listener,
 * the click listener fires on every release, whether or not the pointer is still over the image.
 */
package com.dradario.e.a.widget;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public final class InvertedToggleImage extends ToggleImage {

	public InvertedToggleImage(Image aUncheckedImage, Image aCheckedImage) {
		this(0f, 0f, aUncheckedImage, aCheckedImage, null, null);
	}

	private InvertedToggleImage(float aPadX, float aPadY, Image aUncheckedImage,
                        Image aCheckedImage, StateListener aStateListener, ClickListener aClickListener) {
		super(aPadX, aPadY, aUncheckedImage, aCheckedImage, aStateListener, aClickListener);
	}

	@Override
	protected final InputListener createInputListener() {
		return new InputListener() {
			
			@Override
			public final boolean touchDown(InputEvent aEvent, float aX, float aY, int aPointer, int aButton) {
				// Returns true only while enabled, so touchUp follows every press that began enabled.
				if (!isEnabled()) {
					return false;
				}
				// Each setChecked here notifies the state listener only when the state actually
				// changes.
				setChecked(false);
				return true;
			}

			@Override
			public final void touchUp(InputEvent aEvent, float aX, float aY, int aPointer, int aButton) {
				// Runs even if the toggle was disabled between press and release, because it does
				// not check isEnabled.
				setChecked(true);
				ClickListener aClickListener = getClickListener();
				if (aClickListener != null) {
					aClickListener.onClick(InvertedToggleImage.this);
				}
			}
		};
	}
}
